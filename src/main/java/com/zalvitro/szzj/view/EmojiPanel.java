/*
 * Shows local emoji images as swipeable grid pages and writes the chosen emoji into a bound
 * EditText. init builds one GridView page for each run of 23 indices across 1 to 93. Each page is
 * backed by a LocalEmojiAdapter that loads the images from assets and puts a delete key in its
 * last cell. Clicking an emoji inserts its {:n:} code at the cursor, and clicking delete sends a
 * backspace key. Until bindEditText is called, clicks change nothing.
 */
package com.zalvitro.szzj.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.EmoViewPagerAdapter;
import com.zalvitro.szzj.bean.EmoBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地表情容器
 */
public class EmojiPanel extends ViewPager {

    private Context mContext;
    /**
     * Target for inserted codes and delete keys; it stays null until bindEditText, and the click
     * handlers check for null before using it.
     */
    private EditText mEditText;

    /**
     * Inclusive range of emoji numbers; both the asset file names and the inserted codes use these
     * numbers.
     */
    private static final int EMOJI_INDEX_START = 1;
    private static final int EMOJI_INDEX_END = 93;

    public EmojiPanel(Context context) {
        this(context, null);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void bindEditText(EditText editText) {
        mEditText = editText;
    }

    private void init() {
        List<View> views = new ArrayList<View>();
        // Steps by 23, so pages start at 1, 24, 47, 70 and 93; on the last page only index 93 is
        // inside the range.
        for (int i = EMOJI_INDEX_START; i <= EMOJI_INDEX_END; i += LocalEmojiAdapter.MAX_ITEM_COUNT) {
            views.add(getGridView(i));
        }
        EmoViewPagerAdapter viewPagerAdapter = new EmoViewPagerAdapter(views);
        setAdapter(viewPagerAdapter);
    }

    private View getGridView(int startIndex) {
        final View view = View.inflate(mContext, R.layout.include_emo_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        // Each page gets its own adapter with its start index, so cell position p stands for emoji
        // startIndex + p.
        final LocalEmojiAdapter gridAdapter = new LocalEmojiAdapter(mContext, startIndex);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                EmoBean.Datas name = (EmoBean.Datas) gridAdapter.getItem(position);
                String key = name.code.toString();
                if (mEditText != null && !TextUtils.isEmpty(key)) {
                    int startIndex = mEditText.getSelectionStart();
                    CharSequence content = mEditText.getText().insert(startIndex, key);
                    mEditText.setText(content);
                    CharSequence info = mEditText.getText();
                    if (info instanceof Spannable) {
                        Spannable spanText = (Spannable) info;
                        Selection.setSelection(spanText, startIndex + key.length());
                    }
                }
            }
        });
        return view;
    }
    
    /**
     * 加载AssetsFile资源中的图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null when the asset cannot be opened; decodeStream also gives null for data it
        // cannot decode, and a null bitmap leaves the cell blank.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private class LocalEmojiAdapter extends SimpleAdapter {
        private int mStartIndex;
        /**
         * Emoji cells per page; getCount adds one more cell for the delete key, giving 24 in all.
         */
        public static final int MAX_ITEM_COUNT = 23;

        public LocalEmojiAdapter(Context context, int startIndex) {
            // No data list or layout is given to SimpleAdapter; getCount and getView here supply
            // every cell.
            super(context, null, 0, null, null);
            this.mStartIndex = startIndex;
        }

        @Override
        public int getCount() {
            return MAX_ITEM_COUNT + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A reused cell carries its ViewHolder in its tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.iv_emo, null);
                viewHolder = new ViewHolder();
                viewHolder.mIvImage = (ImageView) convertView.findViewById(R.id.iv_emo);
                convertView.setTag(viewHolder);
            }
            if (position < MAX_ITEM_COUNT) {
                // Pads to three digits: start 24 and position 3 give face_027, loaded from
                // face/png/face_027.png.
                String emojiIndex = String.format("face_%03d", mStartIndex + position);
                Bitmap image = getImageFromAssetsFile("face/png/" + emojiIndex + ".png");
                viewHolder.mIvImage.setImageBitmap(image);
            } else {
                viewHolder.mIvImage.setImageResource(R.drawable.icon_reply_delete);
            }
            // The listener is set again on every getView because a recycled cell may now stand for
            // a different position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditText != null) {
                        // Position 23 is the delete cell; it sends a KEYCODE_DEL down event, so
                        // the EditText deletes as if the backspace key were pressed.
                        if (position < MAX_ITEM_COUNT) {
                            // On the last page, cells that map past 93 insert nothing.
                            if (mStartIndex + position <= EMOJI_INDEX_END) {
                                String key = "{:" + (mStartIndex + position) + ":}";
                                int startIndex = mEditText.getSelectionStart();
                                // insert changes the Editable in place and returns it, and setText
                                // then applies it again and moves the cursor. So the selection is
                                // set after the code: cursor 5 plus {:12:} (6 chars) ends at 11.
                                CharSequence content = mEditText.getText().insert(startIndex, key);
                                mEditText.setText(content);
                                CharSequence info = mEditText.getText();
                                if (info instanceof Spannable) {
                                    Spannable spanText = (Spannable) info;
                                    Selection.setSelection(spanText, startIndex + key.length());
                                }
                            }
                        } else {
                            // 删除按钮点击事件
                            mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the single ImageView of a cell layout.
         */
        class ViewHolder {
            ImageView mIvImage;
        }
    }
}
