// Stand-in for com.go.gl.widget.GLAbsListView of the in-house OpenGL view framework com.go.gl:
// the base of GL lists. Here the list makes one child per adapter item through the adapter's
// getView each time the adapter is set or reports a change, stacks the children in a column,
// and scrolls them by drags and setSelection, telling its OnScrollListener.
package com.go.gl.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.go.gl.view.GLViewGroup;

public class GLAbsListView extends GLViewGroup {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(GLAbsListView view, int scrollState);

		void onScroll(GLAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	protected ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutChildren();
		}

		@Override
		public void onInvalidated() {
			layoutChildren();
		}
	};
	private int mContentHeight;
	private int mPendingSelection = -1;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private float mLastY;
	private boolean mDragging;
	private final int mTouchSlop;

	public GLAbsListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public GLAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		layoutChildren();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** Scrolls the list so that the item at this position is at the top. */
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	/** Number of the list's own children before the adapter items (none here). */
	protected int getHeaderCount() {
		return 0;
	}

	/** Makes the children again, one per adapter item. */
	protected void layoutChildren() {
		removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View item = mAdapter.getView(i, null, this);
				if (item != null) {
					addView(item);
				}
			}
		}
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int total = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
			int widthSpec = getChildMeasureSpec(widthMeasureSpec,
					getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: unspecified;
			child.measure(widthSpec, heightSpec);
			total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
		}
		mContentHeight = total;
		setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(total + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
			y += lp.topMargin;
			int x = getPaddingLeft() + lp.leftMargin;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			y += child.getMeasuredHeight() + lp.bottomMargin;
		}
		int position = mPendingSelection + getHeaderCount();
		if (mPendingSelection >= 0 && position < getChildCount()) {
			mPendingSelection = -1;
			scrollTo(0, getChildAt(position).getTop() - getPaddingTop());
		} else {
			scrollTo(0, getScrollY());
		}
		reportScroll();
	}

	@Override
	public void scrollTo(int x, int y) {
		int max = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
		super.scrollTo(0, Math.max(0, Math.min(y, max)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	private void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		int first = -1;
		int visible = 0;
		int top = getScrollY();
		int bottom = top + getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getBottom() > top && child.getTop() < bottom) {
				if (first < 0) {
					first = i;
				}
				visible++;
			}
		}
		mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - mLastY) > mTouchSlop) {
					mDragging = true;
					mLastY = event.getY();
					setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(event.getY() - mLastY) > mTouchSlop) {
					mDragging = true;
					mLastY = event.getY();
					setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				if (mDragging) {
					scrollTo(0, getScrollY() + (int) (mLastY - event.getY()));
					mLastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
