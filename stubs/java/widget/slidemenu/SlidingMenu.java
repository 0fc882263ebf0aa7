// Stand-in for the SlidingMenu library (package widget.slidemenu), not served by any registry:
// a view that holds the content ("above") over a left menu and a right (secondary) menu
// ("behind") and a background image. It slides the content aside to show a menu, by call or by a
// horizontal drag, draws both sides through their canvas transformers, and calls the opened and
// closed listeners when a slide ends.
package widget.slidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final int NONE = -1;
    private static final int DURATION = 250;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final ImageView background;
    private final FrameLayout leftMenu;
    private final FrameLayout rightMenu;
    private final FrameLayout above;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int behindWidth = -1;
    private int rightBehindWidth = -1;
    private boolean fadeEnabled = true;
    private float fadeDegree;
    private float behindScrollScale;
    private CanvasTransformer behindTransformer;
    private CanvasTransformer aboveTransformer;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    /** The side that is open or opening (NONE when the content is shown or being shown). */
    private int openSide = NONE;
    /** The side drawn now, and how far it is open (0..1). */
    private int shownSide = NONE;
    private float percentOpen;
    private ValueAnimator animator;

    private final int touchSlop;
    private final int margin;
    private float downX, downY;
    private float startPercent;
    private boolean mayDrag, dragging, downOnOpenContent;

    public SlidingMenu(Context context) {
        super(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftMenu = new FrameLayout(context);
        rightMenu = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(background);
        addView(leftMenu);
        addView(rightMenu);
        addView(above);
        leftMenu.setVisibility(INVISIBLE);
        rightMenu.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    // ---- setup ----

    public void setMode(int mode) {
        // The library throws when mode is not LEFT, RIGHT or LEFT_RIGHT. Here any other value is
        // kept, and mayOpen then lets a drag open either side.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        // The library throws for a touch mode other than its three constants. Here another value
        // is kept, and mayOpen treats it as TOUCHMODE_MARGIN.
        touchModeAbove = touchMode;
    }

    /** The width of content left in sight when a menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = -1;
        requestLayout();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    public void setRightBehindWidthRes(int resId) {
        rightBehindWidth = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        // The library throws for a degree outside 0 to 1. Here the value is kept as given and
        // scales the fade alpha in drawChild without a check.
        fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setBackgroundImage(int resId) {
        background.setImageResource(resId);
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindTransformer = transformer;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveTransformer = transformer;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void setMenu(int layoutRes) {
        leftMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, leftMenu, true);
    }

    public void setSecondaryMenu(int layoutRes) {
        rightMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, rightMenu, true);
    }

    public void setContent(View content) {
        above.removeAllViews();
        if (content != null) {
            above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Puts this menu into the activity: SLIDING_WINDOW takes the whole window content (title bar
     * included) as the content, SLIDING_CONTENT only what was set with setContentView.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The library throws when this menu already has a parent, and also for a style other than
        // SLIDING_WINDOW or SLIDING_CONTENT. Here neither is checked, and any other style takes
        // the SLIDING_CONTENT path.
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
        if (content != null) {
            parent.removeView(content);
            if (content.getBackground() == null) {
                // The content slides over the menus, so it gets the window's background.
                TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
                Drawable windowBackground = a.getDrawable(0);
                a.recycle();
                content.setBackground(windowBackground);
            }
        }
        setContent(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- state ----

    /** True while either menu is open or opening. */
    public boolean isMenuShowing() {
        return openSide != NONE;
    }

    public boolean isSecondaryMenuShowing() {
        return openSide == RIGHT;
    }

    /** Closes an open menu, else opens the left one. */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        slideTo(LEFT, true);
    }

    public void showSecondaryMenu() {
        slideTo(RIGHT, true);
    }

    public void showContent() {
        slideTo(shownSide, false);
    }

    private void slideTo(int side, boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        if (open && shownSide != NONE && shownSide != side && percentOpen > 0) {
            // The other menu is out: it snaps shut before this one slides open.
            setPercent(shownSide, 0);
        }
        openSide = open ? side : NONE;
        if (side == NONE) {
            return;
        }
        final float target = open ? 1f : 0f;
        if (percentOpen == target && shownSide == side) {
            return;
        }
        animator = ValueAnimator.ofFloat(shownSide == side ? percentOpen : 0f, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercent(side, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setPercent(side, target);
                    slideEnded(target == 1f);
                }
            }
        });
        animator.start();
    }

    /** Tells the listener, after the current event, that a slide has come to its end. */
    private void slideEnded(final boolean opened) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (opened && openedListener != null) {
                    openedListener.onOpened();
                } else if (!opened && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
    }

    private void setPercent(int side, float percent) {
        shownSide = percent > 0 ? side : NONE;
        percentOpen = percent;
        leftMenu.setVisibility(shownSide == LEFT ? VISIBLE : INVISIBLE);
        rightMenu.setVisibility(shownSide == RIGHT ? VISIBLE : INVISIBLE);
        int w = sideWidth(side);
        float shift = (1 - percent) * w * behindScrollScale;
        above.setTranslationX(side == LEFT ? w * percent : side == RIGHT ? -w * percent : 0);
        leftMenu.setTranslationX(side == LEFT ? -shift : 0);
        rightMenu.setTranslationX(side == RIGHT ? shift : 0);
        invalidate();
    }

    private int sideWidth(int side) {
        int left = behindWidth >= 0 ? behindWidth : Math.max(getWidth() - behindOffset, 0);
        return side == RIGHT && rightBehindWidth >= 0 ? rightBehindWidth : left;
    }

    // ---- layout and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int left = behindWidth >= 0 ? behindWidth : Math.max(w - behindOffset, 0);
        int right = rightBehindWidth >= 0 ? rightBehindWidth : left;
        int height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        background.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), height);
        leftMenu.measure(MeasureSpec.makeMeasureSpec(left, MeasureSpec.EXACTLY), height);
        rightMenu.measure(MeasureSpec.makeMeasureSpec(right, MeasureSpec.EXACTLY), height);
        above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        background.layout(0, 0, w, h);
        leftMenu.layout(0, 0, leftMenu.getMeasuredWidth(), h);
        rightMenu.layout(w - rightMenu.getMeasuredWidth(), 0, w, h);
        above.layout(0, 0, w, h);
        if (shownSide != NONE) {
            setPercent(shownSide, percentOpen);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer transformer = child == above ? aboveTransformer
                : child == leftMenu || child == rightMenu ? behindTransformer : null;
        if (transformer == null || child.getVisibility() != VISIBLE) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.save();
        transformer.transformCanvas(canvas, percentOpen);
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child != above && fadeEnabled && fadeDegree > 0) {
            int alpha = (int) (fadeDegree * (1 - percentOpen) * 255);
            canvas.clipRect(child.getLeft() + child.getTranslationX(), child.getTop(),
                    child.getRight() + child.getTranslationX(), child.getBottom());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
        }
        canvas.restore();
        return more;
    }

    // ---- touch: a tap on the shown content closes the menu; a horizontal drag slides ----

    private boolean mayOpen(int side, float x) {
        if (touchModeAbove == TOUCHMODE_NONE || (side == LEFT ? mode == RIGHT : mode == LEFT)) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return side == LEFT ? x <= margin : x >= getWidth() - margin;
    }

    private boolean onContent(float x) {
        return x >= above.getLeft() + above.getTranslationX() && x <= above.getRight() + above.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                downOnOpenContent = isMenuShowing() && onContent(downX);
                mayDrag = downOnOpenContent || (!isMenuShowing() && (mayOpen(LEFT, downX) || mayOpen(RIGHT, downX)));
                return downOnOpenContent;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return dragging;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        if (dragging || !mayDrag) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        if (isMenuShowing()) {
            dragging = true;
        } else {
            int side = dx > 0 ? LEFT : RIGHT;
            if (!mayOpen(side, downX)) {
                return false;
            }
            dragging = true;
            openSide = side;
            shownSide = side;
            percentOpen = 0;
        }
        if (animator != null) {
            animator.cancel();
        }
        startPercent = percentOpen;
        downX = ev.getX();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mayDrag;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    int side = openSide;
                    float dx = (ev.getX() - downX) * (side == LEFT ? 1 : -1);
                    int w = Math.max(sideWidth(side), 1);
                    setPercent(side, Math.max(0, Math.min(1, startPercent + dx / w)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int side = openSide;
                    // The library also weighs the fling velocity when it chooses whether to open
                    // or close. Here only the position counts: a menu 0.6 open settles open, and
                    // one 0.4 open settles shut, however fast the finger moved.
                    if (percentOpen > 0.5f) {
                        slideTo(side, true);
                    } else if (percentOpen > 0) {
                        slideTo(side, false);
                    } else {
                        openSide = NONE;
                        slideEnded(false);
                    }
                } else if (downOnOpenContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}
