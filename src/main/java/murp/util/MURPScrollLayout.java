/*
 * A horizontal pager: every child is sized to the container and laid side by side one width apart,
 * so scrolling by one width shows the next page. onInterceptTouchEvent takes over a gesture once
 * it moves past the touch slop, or when a snap is still animating. onTouchEvent then scrolls with
 * the finger. On release it picks a page from fling velocity or nearest position and hands it to
 * snapToScreen. snapToScreen starts the Scroller, records mCurScreen and posts the page index.
 * computeScroll advances that animation frame by frame, and onLayout re-aligns to mCurScreen when
 * the bounds change.
 */
package murp.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动分屏：子视图各占一屏，松手后停到某一屏，并把该屏序号作为 Message.what 发给 Handler
 */
public class MURPScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, because the velocity is computed over 1000 ms units; a release faster
	 * than this moves exactly one page whatever the offset.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private Handler mHandler;

	public MURPScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// EXACTLY specs force each child to the container's own measured size, which the
		// one-width-per-page layout relies on.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// Only a bounds change re-aligns the scroll; for example, a width going from 480 to 800
		// moves page 2 from x 960 to x 1600.
		if (changed)
			scrollTo(mCurScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation is done, which ends the postInvalidate and
		// computeScroll redraw loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch landing while a snap is still running is intercepted at once, so the moving
			// page can be caught.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop)
				mDragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// True diverts the rest of the gesture to onTouchEvent and cancels it for the child.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left lowers x, giving a positive delta that scrolls toward the next
			// page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float v = mVelocityTracker.getXVelocity();
			// Positive x velocity means the finger moved right, toward the previous page.
			// Otherwise the nearest page wins: width 480 and scrollX 700 give (700+240)/480 = 1,
			// while scrollX 730 gives 2.
			if (v > SNAP_VELOCITY && mCurScreen > 0)
				snapToScreen(mCurScreen - 1);
			else if (v < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1)
				snapToScreen(mCurScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			// Recycling and clearing it makes the next gesture obtain a fresh tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consuming every event keeps MOVE and UP arriving here.
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// The page is clamped to the valid range; with no children it becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms, so 480 px takes 960 ms and a zero delta takes
		// 0.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		mCurScreen = whichScreen;
		invalidate();
		// The message goes out when the animation starts, and also when the page is unchanged.
		if (mHandler != null)
			mHandler.sendEmptyMessage(whichScreen);
	}
}
