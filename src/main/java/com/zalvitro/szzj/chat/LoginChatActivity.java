/*
 * Gates entry to the chat screen behind a chat SDK login. If the SDK already reports a logged-in
 * session, onCreate goes straight to ChatMainActivity and finishes. Otherwise it shows a username
 * and password form whose button calls EMChatManager.login. Success opens ChatMainActivity and
 * closes this screen, and failure shows a short toast on the UI thread.
 */
package com.zalvitro.szzj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.zalvitro.szzj.R;

/**
 * 登录聊天页面
 */
public class LoginChatActivity extends EaseBaseActivity {
    /**
     * These fields are set only in the logged-out branch of onCreate, and they stay null when the
     * activity forwards at once.
     */
    private EditText usernameView;
    private EditText pwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EMChat.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, ChatMainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_login_chat);
            usernameView = (EditText) findViewById(R.id.et_username);
            pwdView = (EditText) findViewById(R.id.et_password);
            Button loginBtn = (Button) findViewById(R.id.btn_login);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the text exactly as typed, with no trimming, so surrounding spaces
                    // become part of the credentials.
                    EMChatManager.getInstance().login(usernameView.getText().toString(), pwdView.getText().toString(), new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            startActivity(new Intent(LoginChatActivity.this, ChatMainActivity.class));
                            // Finishing removes the login screen from the back stack, so Back from
                            // the chat screen does not return here.
                            finish();
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            // The error callback is not assumed to run on the main thread, so the
                            // toast is posted to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

}
