// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// a pushed text message as XGPushBaseReceiver hands it on.
package com.tencent.android.tpush;

/**
 * Only the content here; XG push also gives the title and custom content.
 */
public class XGPushTextMessage {

    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
