package com.zalvitro.szzj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情输入框: every text it is given shows its emoticon codes as pictures. A code is what
 * EmojiPanel inserts, {:n:}, and shows the asset face/png/face_00n.png; the text itself keeps the
 * codes, so getText().toString() is what is sent.
 */
public class EmoticonsEditText extends EditText {

	/**
	 * Only digits are allowed between {: and :}. For example, {:12:} shows face_012.png.
	 */
	private static final Pattern EMOTICON = Pattern.compile("\\{:(\\d+):\\}");

	private SpannableString mSpannableString;

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text is shown as an empty one.
		mSpannableString = new SpannableString(text == null ? "" : text);
		Matcher m = EMOTICON.matcher(mSpannableString);
		while (m.find()) {
			Drawable face = loadFace(Integer.parseInt(m.group(1)));
			if (face != null) {
				// The span covers the code, so the text keeps {:n:}. An unknown number stays
				// visible as text.
				mSpannableString.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		super.setText(mSpannableString, type);
	}

	/**
	 * The last text given to setText, with its emoticons as image spans.
	 */
	public SpannableString getSpannableString() {
		return mSpannableString;
	}

	private Drawable loadFace(int index) {
		try {
			// %03d pads to three digits: 5 → face_005.png, while 1234 stays face_1234.png.
			InputStream in = getContext().getAssets().open(String.format("face/png/face_%03d.png", index));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			// Faces are 1.3 times the text size, e.g. 40px text gives 52px squares.
			int size = (int) (getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		} catch (IOException e) {
			// No such emoticon: the code stays as text.
			return null;
		}
	}
}
