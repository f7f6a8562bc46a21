/*
 * Keeps two scroll offsets: mNextX is the offset asked for, and onLayout clamps it into range and
 * copies it to mCurrentX before placing each child at its running left edge minus mCurrentX. Drags
 * and scrollTo calls only change mNextX and request a layout, so scrolling takes effect at the
 * next layout pass. Every touch goes to the GestureDetector, which turns it into a scroll or an
 * item click.
 */
package antares.util.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views left to right, scrolls them by a horizontal drag and reports a tap on
 * one of them as an item click with its adapter position.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mCurrentX;// 当前的滚动位置
	private int mNextX;// 下次布局时滚动到的位置
	/**
	 * Starts at -1 so the first scrollTo call, even one to 0, is recorded.
	 */
	private int mAskedX = -1;// 最近一次scrollTo要求的位置
	private boolean mDataChanged = true;
	private GestureDetector mGesture;

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging the finger left
				// gives a positive value and moves the content left.
				moveTo(mCurrentX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The child index doubles as the adapter position because onLayout adds one
					// child per adapter item in order; child bounds already include the scroll
					// offset, so both sides are in this view's coordinates.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mDataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 滚动到横向位置x，布局前调用时在布局时生效 */
	public void scrollTo(int x) {
		// A repeat of the last asked position is ignored, even if a drag has since moved the view
		// elsewhere.
		if (x == mAskedX) {
			return;
		}
		mAskedX = x;
		moveTo(x);
	}

	private void moveTo(int x) {
		if (x == mNextX && x == mCurrentX) {
			return;
		}
		mNextX = x;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			total += child.getMeasuredWidth();
		}
		// Example: three 200-pixel children in a 400-pixel view give a total of 600 and maxX 200,
		// so an asked offset of 350 lays out at 200 and a negative one at 0.
		int maxX = Math.max(0, total - getWidth());
		mCurrentX = Math.max(0, Math.min(mNextX, maxX));
		mNextX = mCurrentX;
		int x = -mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning the detector's result without calling super means children never receive
		// touches; onDown returning true keeps the detector fed for the rest of the gesture.
		return mGesture.onTouchEvent(ev);
	}
}
