/*
 * Builds a dialog with no title whose content is a vertical layout made in code: a progress
 * spinner above a line of message text.
 */
package com.zalvitro.szzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈的进度条和一行提示文字。
 */
public class MyProgressDialog {

    /** 创建（不显示）加载对话框 */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Converts 16dp to pixels: at density 2.0, pad is 32 and the text's top gap, pad / 2, is
        // 16.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setPadding(0, pad / 2, 0, 0);
        layout.addView(tv);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }
}
