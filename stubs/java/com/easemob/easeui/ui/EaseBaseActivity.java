// Stand-in for EaseUI (com.easemob.easeui), the chat UI kit of a chat service that is not
// rebuilt: the base activity of the chat screens.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
