// Stand-in for the kankan wheel widget's WheelView: shows the visible items of its adapter around the current one
// (highlighted in the middle row). Dragging or flinging up and down, or tapping a row, changes the current item;
// every change is reported to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int current;
	// how far the items are moved from their rest position, in pixels (down is positive)
	private float offset;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint band = new Paint();
	private final Scroller scroller;
	private VelocityTracker tracker;
	private float downY, lastY;
	private int lastFlingY;
	private boolean touching, moved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text.setTextSize(18 * getResources().getDisplayMetrics().density);
		text.setTextAlign(Paint.Align.CENTER);
		band.setColor(0xFFBBDEFB);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return (int) (text.getTextSize() * 2);
	}

	/**
	 * An out-of-range item is clamped into 0..count()-1 here and never wraps around, unlike the
	 * library wheel, which can wrap from the last item to the first when set cyclic; with no
	 * items, count() - 1 is -1, so nothing changes and no listener is told.
	 */
	private void setCurrent(int item) {
		item = Math.max(0, Math.min(count() - 1, item));
		if (item == current || item < 0)
			return;
		int old = current;
		current = item;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners))
			l.onChanged(this, old, item);
		invalidate();
	}

	/** Moves the items by dy pixels; the current item steps each time a neighbour passes the middle. */
	private void move(float dy) {
		int h = itemHeight();
		offset += dy;
		while (offset > h / 2f && current > 0) {
			offset -= h;
			setCurrent(current - 1);
		}
		while (offset < -h / 2f && current < count() - 1) {
			offset += h;
			setCurrent(current + 1);
		}
		offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float widest = 0;
		for (int i = 0; i < count(); i++)
			widest = Math.max(widest, text.measureText(adapter.getItemText(i).toString()));
		int h = itemHeight();
		setMeasuredDimension(resolveSize((int) widest + h + getPaddingLeft() + getPaddingRight(), widthSpec),
				resolveSize(h * visibleItems + getPaddingTop() + getPaddingBottom(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF5F5F5);
		int h = itemHeight();
		float cy = getHeight() / 2f;
		canvas.drawRect(0, cy - h / 2f, getWidth(), cy + h / 2f, band);
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int i = current + k;
			if (i < 0 || i >= count())
				continue;
			text.setColor(k == 0 ? 0xFF000000 : 0xFF757575);
			float y = cy + k * h + offset - (text.descent() + text.ascent()) / 2;
			canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y, text);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled() || count() == 0)
			return false;
		if (tracker == null)
			tracker = VelocityTracker.obtain();
		tracker.addMovement(e);
		float y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = lastY = y;
			touching = true;
			moved = false;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			moved |= Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (moved) {
				move(y - lastY);
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (!moved && e.getActionMasked() == MotionEvent.ACTION_UP) {
				setCurrent(current + Math.round((y - getHeight() / 2f) / itemHeight()));
			} else {
				tracker.computeCurrentVelocity(1000);
				int vy = (int) tracker.getYVelocity(), h = itemHeight();
				if (Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					lastFlingY = 0;
					scroller.fling(0, 0, 0, vy, 0, 0, -(count() - 1 - current) * h, current * h);
				}
			}
			tracker.recycle();
			tracker = null;
			invalidate();
			return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			move(y - lastFlingY);
			lastFlingY = y;
		} else if (!touching && offset != 0) {
			// settle on the current item
			offset = 0;
			invalidate();
		}
	}
}
