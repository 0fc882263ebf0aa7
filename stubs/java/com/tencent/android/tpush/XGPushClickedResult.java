// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// the click on a pushed notification.
package com.tencent.android.tpush;

/**
 * Only the custom content here; XG push also gives the title and content.
 */
public class XGPushClickedResult {

    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
