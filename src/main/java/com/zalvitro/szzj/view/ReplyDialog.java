/*
 * Shows a reply input box as a window added straight to the WindowManager, with an emoji panel
 * bound to its text field. show stores the caller's listener, clears the field, attaches the view
 * and raises the keyboard a moment later. hide drops the keyboard, collapses the emoji panel and
 * detaches the view. Taps on the outside area, the emoji icon, the field and the send button all
 * go through one onClick switch. A non-empty send passes the text to the listener and then closes
 * the window.
 */
package com.zalvitro.szzj.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;

public class ReplyDialog implements View.OnClickListener {
	@ViewInject(R.id.v_dongtai_input_outside)
	private View v_dongtai_input_outside;
	@ViewInject(R.id.pager_emo)
	private EmojiPanel pager_emo;
	@ViewInject(R.id.v_dongtai_input_dialog)
	private View v_dongtai_input_dialog;
	@ViewInject(R.id.iv_dongtai_dialog_biaoqing)
	private View iv_dongtai_dialog_biaoqing;
	@ViewInject(R.id.et_dongtai_dialog_content)
	private EditText et_dongtai_dialog_content;
	@ViewInject(R.id.btn_dongtai_dialog_send)
	private Button btn_dongtai_dialog_send;

	private WindowManager mWindowManager;
	public static WindowManager.LayoutParams mLayoutParams;
	private WindowManager.LayoutParams mParams;
	private View mView;

	private Context mContext;
	private OnSendListener mListener;

	public ReplyDialog(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The static params point to the newest instance's params; each instance still shows with
		// its own params.
		mParams = mLayoutParams = new WindowManager.LayoutParams();
		// The default LayoutParams constructor leaves width and height at MATCH_PARENT, so the
		// whole window, including the outside-area view, spans the screen; gravity anchors any x/y
		// offsets to the top-left corner.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	
		mView = View.inflate(mContext, R.layout.layout_dongtai_reply_dialog,
				null);

		// Injection fills every @ViewInject field from the inflated layout, so it must run before
		// the lines below, which would otherwise see null fields.
		ViewUtils.inject(this, mView);
		pager_emo.bindEditText(et_dongtai_dialog_content);
		v_dongtai_input_outside.setOnClickListener(this);
		iv_dongtai_dialog_biaoqing.setOnClickListener(this);
		et_dongtai_dialog_content.setOnClickListener(this);
		btn_dongtai_dialog_send.setOnClickListener(this);
		// The back key is caught on the field itself, since this window has no activity to receive
		// it. ACTION_DOWN closes the dialog and returning true stops the key there; the matching
		// ACTION_UP and every other key return false.
		et_dongtai_dialog_content.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					hide();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Must run before any send tap, because onClick calls the listener stored here. Calling it
	 * again while already shown makes addView throw, which the catch prints; the new listener and
	 * the cleared text still take effect on the window already showing.
	 */
	public void show(OnSendListener listener) {
		mListener = listener;
		try {
			et_dongtai_dialog_content.setText("");
			mWindowManager.addView(mView, mParams);
			// The keyboard request waits 200 ms after addView, so the field sits in an attached
			// window when showSoftInput runs.
			mView.postDelayed(new Runnable() {

				@Override
				public void run() {
					showSoftInputView();
				}
			}, 200);
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The keyboard is hidden before removeView, while the field still has a window token. Removing
	 * a view that is not attached throws, and the catch absorbs it, so calling hide twice only
	 * prints a trace.
	 */
	public void hide() {
		try {
			hideSoftInputView();
			pager_emo.setVisibility(View.GONE);
			mWindowManager.removeView(mView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once if the panel is already visible. Otherwise the panel is shown on the next
	 * global layout pass of the field's tree rather than right away. The listener removes itself
	 * there, so it fires only once per call.
	 */
	private void showEmo() {
		if (pager_emo.getVisibility() == View.VISIBLE)
			return;
		et_dongtai_dialog_content.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						pager_emo.setVisibility(View.VISIBLE);
						et_dongtai_dialog_content.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_dongtai_input_outside:
			hideSoftInputView();
			hide();
			break;
		case R.id.et_dongtai_dialog_content:
			pager_emo.setVisibility(View.GONE);
			break;
		case R.id.iv_dongtai_dialog_biaoqing:
			showEmo();
			hideSoftInputView();
			break;
		case R.id.btn_dongtai_dialog_send:
			String content = et_dongtai_dialog_content.getText().toString();
			// Only the exact empty string is refused with a toast. Whitespace-only text is passed
			// to the listener as is.
			if ("".equals(content)) {
				Toast.makeText(mContext, "请输入回复内容", Toast.LENGTH_LONG).show();
				return;
			}
			mListener.onSend(content);
			hide();
			break;
		}

	}

	public interface OnSendListener {
		void onSend(String content);
	}

	// 隐藏软键盘
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE));

		manager.hideSoftInputFromWindow(
				et_dongtai_dialog_content.getWindowToken(), 0);

	}

	// 显示软键盘
	private void showSoftInputView() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_dongtai_dialog_content,
				InputMethodManager.SHOW_FORCED);
	}
}
