// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// a pushed notification that was shown, as the receiver is told of it.
package com.tencent.android.tpush;

/**
 * Empty here; XG push's result carries the notification's title and content.
 */
public class XGPushShowedResult {
}
