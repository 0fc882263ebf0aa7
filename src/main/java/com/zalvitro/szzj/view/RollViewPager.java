/*
 * Auto-scrolling image banner built on ViewPager, with one page per image URL, a title line, a
 * category label and a row of indicator dots. startRoll attaches the adapter on first use and
 * posts TaskRunnable after 3000 ms. That runnable advances currentPostion and messages handler,
 * which moves to the page and calls startRoll again. The cycle repeats until a touch-down or
 * detach clears the handler's queue. The page-change listener keeps title, label and dots in step
 * with the shown page, and dispatchTouchEvent splits gestures between this pager and its parent by
 * direction.
 */
package com.zalvitro.szzj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;

import java.util.List;

public class RollViewPager extends ViewPager {

	private DisplayImageOptions options = Options.getListOptions();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Index of the page the loop shows next; written both by the page listener and by
	 * TaskRunnable.
	 */
	public int currentPostion;
	private MyPageAdapter myPageAdapter;
	private TaskRunnable runnable;
	/**
	 * handleMessage both moves to currentPostion and schedules the next step, which keeps the loop
	 * alive; the Handler runs on the looper of the thread that built this view.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setCurrentItem(currentPostion);
			startRoll();
		};
	};
	private Context context;
	private List<View> dotList;
	private OnPageClick pageClick;
	private List<String> imgList;
	private List<String> titleList;
	private List<String> blockidList;
	private TextView top_news_title,top_blockid_title;
	private List<String> blockid;
	private int downX;
	private int downY;

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RollViewPager(Context context) {
		super(context);

	}

	/**
	 * This is the only constructor that sets the dots, the click callback and the runnable; the
	 * other two leave them null, so the rolling and clicking below need this one.
	 */
	public RollViewPager(final Context context, final List<View> dotList,
			OnPageClick pageClick) {
		super(context);
		this.dotList = dotList;
		this.context = context;
		this.pageClick = pageClick;
		runnable = new TaskRunnable();
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPostion = position;
				if(titleList!=null&& titleList.size()>0 && null!=top_news_title){
					//顶部新闻图片的标题
					top_news_title.setText(titleList.get(position));	
					//新闻标题右上方显示的模块类型
					
					if(blockid.size()>0){
						setTitleBlockid(top_blockid_title, blockid.get(position));
					}
				}
				// Every dot is restyled on each change. With four dots and position 2, dot 2 gets
				// the red background and dots 0, 1 and 3 the plain one, all 6 dp square.
				for (int i = 0; i < dotList.size(); i++) {
					if (i == position) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								CommonUtils.dip2px(context, 6),
								CommonUtils.dip2px(context, 6));
						// setMargins takes pixels, so the side gap is 5 px while the size is
						// converted from dp.
						params.setMargins(5, 0, 5, 0);
						dotList.get(i).setBackgroundResource(
								R.drawable.reddol_shape_bg);
						dotList.get(i).setLayoutParams(params);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								CommonUtils.dip2px(context, 6),
								CommonUtils.dip2px(context, 6));
						params.setMargins(5, 0, 5, 0);
						dotList.get(i).setBackgroundResource(
								R.drawable.dol_shape_bg);
						dotList.get(i).setLayoutParams(params);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// imgList must be set through setImageUrlList before startRoll attaches this adapter.
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((RollViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each call inflates a fresh page and destroyItem removes it again, so page views are
			// not reused.
			View view = View.inflate(context, R.layout.viewpager_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imgList != null && imgList.size() > 0) {
				imageLoader.displayImage(imgList.get(position), imageView,
						options);
			}

			view.setOnTouchListener(new OnTouchListener() {

				private long startTime;
				private long endTime;
				private int startX;
				private int endX;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A finger down clears all pending posts and messages, which pauses the
						// auto-scroll while the page is held.
						handler.removeCallbacksAndMessages(null);
						startTime = System.currentTimeMillis();
						startX = (int) event.getX();

						break;
					case MotionEvent.ACTION_UP:
						endTime = System.currentTimeMillis();
						endX = (int) event.getX();
						// Counts as a click only if the finger lifts at the same x where it went
						// down, within 500 ms. For example, down at x=120 and up at x=120 after
						// 300 ms calls onPageClick, while an up at x=121 does not.
						if (startX == endX && endTime - startTime < 500) {
							// 在规定时间内抬起时触发点击事件
							pageClick.onPageClick(position);
						}
						// Both up and cancel restart the loop with a fresh 3000 ms delay.
						startRoll();
						break;
					case MotionEvent.ACTION_CANCEL:
						startRoll();
						break;

					}

					return true;
				}
			});
			((RollViewPager) container).addView(view);
			return view;
		}
	}

	/**
	 * Shows page 0's title and label right away, since the listener only reacts to later page
	 * changes; an empty blockid list hides the label. The lists and views are kept for the
	 * listener, which reads blockid by page index.
	 */
	public void setTitleList(List<String> titleList, List<String> blockid, 
			TextView top_news_title, TextView top_blockid_title) {

		if (titleList != null && titleList.size() > 0 && null != top_news_title) {
			top_news_title.setText(titleList.get(0));
			if(blockid.size()>0){
				setTitleBlockid(top_blockid_title, blockid.get(0));
			}else{
				top_blockid_title.setVisibility(View.GONE);
			}
		
		}
		this.titleList = titleList;
		this.blockid = blockid;
		this.top_news_title = top_news_title;
		this.top_blockid_title = top_blockid_title;
	}
	public void setImageUrlList(List<String> imgList) {
		this.imgList = imgList;

	}

	public interface OnPageClick {
		void onPageClick(int currentPostion);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the queue on detach ends the cycle; otherwise handleMessage would keep calling
		// startRoll on a view that has left the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	class TaskRunnable implements Runnable {

		@Override
		public void run() {
			// 当viewpager滚动到最后一页时，跳回第一页
			int count = imgList.size();
			// Wraps past the last page: with 3 images, position 2 becomes (2+1)%3 = 0. With no
			// images the position stays 0 instead of taking a modulo by zero.
			currentPostion = count > 0 ? (currentPostion + 1) % count : 0;
			// The actual page change happens in handleMessage, not here.
			handler.obtainMessage().sendToTarget();
		}

	}

	public void startRoll() {

		// The first call attaches the adapter. Later calls only refresh it, so a changed image
		// list shows up on the next loop step.
		if (myPageAdapter == null) {
			myPageAdapter = new MyPageAdapter();
			setAdapter(myPageAdapter);
		} else {
			myPageAdapter.notifyDataSetChanged();
		}
		handler.postDelayed(runnable, 3000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture at touch-down so the parent cannot intercept it before the
			// direction is known.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		// 当滑动时，相应图片跟随手指移动
		case MotionEvent.ACTION_MOVE:
			// Compares total travel from the down point. Moving 30 px sideways and 10 px down
			// keeps the gesture in the pager; 10 px sideways and 30 px down lets the parent take
			// it.
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// 判断是手指是水平还是垂直滑动
			if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
				// 拦截事件，有child来消费（子view向父view申请）
				this.getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				// 事件交给轮播图的父view
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Parses the code with Integer.parseInt, which throws NumberFormatException on non-numeric
	 * text. Codes 0 and 3, and any value outside 0 to 13, leave the text empty and hide the label.
	 * Codes 1, 2 and 4 to 13 show their text.
	 */
	private void setTitleBlockid(TextView view, String titles) {
		String title="";
		switch (Integer.parseInt(titles)) {
		case 0:
			title="";
			break;
		case 1:
			title="独家";
			break;
		case 2:
			title="专题";
			break;
		case 3:
			title="";
			break;
		case 4:
			title="日志";
			break;
		case 5:
			title="图集";
			break;
		case 6:
			title="活动";
			break;
	
		case 7:
			title="赞助";
			break;
		case 8:
			title="投票";
			break;
		case 9:
			title="团购";
			break;
		case 10:
			title="商城";
			break;
		case 11:
			title="优惠";
			break;
		case 12:
			title="爆料";
			break;
		case 13:
			title="视频";
			break;

		
		default:
			break;
		}
		
		if("".equals(title)){
			view.setVisibility(View.GONE);
		}else {
			view.setVisibility(View.VISIBLE);
			view.setText(title);
		}
	}
}
