// Stand-in for com.go.gl.view.GLRelativeLayout of the in-house OpenGL view framework com.go.gl:
// a GL view group that places each child by the rules of its LayoutParams (the rules and
// numbers of android.widget.RelativeLayout: aligned to the parent or to a sibling, beside a
// sibling, or centered), read from the layout XML or added with addRule.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class GLRelativeLayout extends GLViewGroup {

	public static final int ALIGN_PARENT_RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;

	private static final int UNSET = Integer.MIN_VALUE;
	private static final int RULE_COUNT = 22;
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/** XML attribute of each rule, indexed by the RelativeLayout rule number. */
	private static final String[] RULE_ATTRS = { "layout_toLeftOf", "layout_toRightOf", "layout_above",
			"layout_below", "layout_alignBaseline", "layout_alignLeft", "layout_alignTop", "layout_alignRight",
			"layout_alignBottom", "layout_alignParentLeft", "layout_alignParentTop", "layout_alignParentRight",
			"layout_alignParentBottom", "layout_centerInParent", "layout_centerHorizontal",
			"layout_centerVertical", "layout_toStartOf", "layout_toEndOf", "layout_alignStart", "layout_alignEnd",
			"layout_alignParentStart", "layout_alignParentEnd" };
	/** Left-to-right meaning of the start/end rules 16..21. */
	private static final int[] START_END_AS_LEFT_RIGHT = { RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF,
			RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT,
			RelativeLayout.ALIGN_PARENT_RIGHT };

	public static class LayoutParams extends FrameLayout.LayoutParams {
		final int[] mRules = new int[RULE_COUNT];
		int mLeft, mTop, mRight, mBottom;
		int mState;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			for (int verb = 0; verb < RULE_COUNT; verb++) {
				boolean anchored = verb <= RelativeLayout.ALIGN_BOTTOM
						|| (verb >= RelativeLayout.START_OF && verb <= RelativeLayout.ALIGN_END);
				int value = anchored ? attrs.getAttributeResourceValue(ANDROID_NS, RULE_ATTRS[verb], 0)
						: (attrs.getAttributeBooleanValue(ANDROID_NS, RULE_ATTRS[verb], false)
								? RelativeLayout.TRUE : 0);
				if (value != 0) {
					int target = verb >= RelativeLayout.START_OF ? START_END_AS_LEFT_RIGHT[verb - RelativeLayout.START_OF]
							: verb;
					mRules[target] = value;
				}
			}
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			if (source instanceof LayoutParams) {
				System.arraycopy(((LayoutParams) source).mRules, 0, mRules, 0, RULE_COUNT);
			}
		}

		/** Adds a rule that takes no anchor, e.g. ALIGN_PARENT_RIGHT (11) or ALIGN_PARENT_BOTTOM (12). */
		public void addRule(int verb) {
			mRules[verb] = RelativeLayout.TRUE;
		}
	}

	public GLRelativeLayout(Context context) {
		super(context);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = widthMode == MeasureSpec.UNSPECIFIED ? UNSET : MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMode == MeasureSpec.UNSPECIFIED ? UNSET : MeasureSpec.getSize(heightMeasureSpec);

		placeChildren(width, height);
		if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
			// Wrapping: size to the content, then place again against that size.
			int[] content = contentSize();
			int newWidth = widthMode == MeasureSpec.EXACTLY ? width : resolveSize(content[0], widthMeasureSpec);
			int newHeight = heightMode == MeasureSpec.EXACTLY ? height : resolveSize(content[1], heightMeasureSpec);
			if (newWidth != width || newHeight != height) {
				width = newWidth;
				height = newHeight;
				placeChildren(width, height);
			}
		}
		setMeasuredDimension(width, height);
	}

	/** Width and height the children need, padding included. */
	private int[] contentSize() {
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int[] r = lp.mRules;
			boolean fromRight = r[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 || r[RelativeLayout.CENTER_IN_PARENT] != 0
					|| r[RelativeLayout.CENTER_HORIZONTAL] != 0;
			boolean fromBottom = r[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 || r[RelativeLayout.CENTER_IN_PARENT] != 0
					|| r[RelativeLayout.CENTER_VERTICAL] != 0;
			right = Math.max(right, fromRight
					? getPaddingLeft() + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin
					: lp.mRight + lp.rightMargin);
			bottom = Math.max(bottom, fromBottom
					? getPaddingTop() + lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin
					: lp.mBottom + lp.bottomMargin);
		}
		return new int[] { right + getPaddingRight(), bottom + getPaddingBottom() };
	}

	private void placeChildren(int width, int height) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((LayoutParams) getChildAt(i).getLayoutParams()).mState = 0;
		}
		for (int i = 0; i < count; i++) {
			place(getChildAt(i), width, height);
		}
	}

	/** Measures the child and works out its bounds, after those of the siblings it is placed by. */
	private void place(View child, int width, int height) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (lp.mState != 0) {
			return;
		}
		lp.mState = 1;
		int[] r = lp.mRules;
		int left = UNSET, right = UNSET, top = UNSET, bottom = UNSET;

		LayoutParams a;
		if ((a = anchor(r[RelativeLayout.LEFT_OF], width, height)) != null) {
			right = a.mLeft - a.leftMargin - lp.rightMargin;
		}
		if ((a = anchor(r[RelativeLayout.RIGHT_OF], width, height)) != null) {
			left = a.mRight + a.rightMargin + lp.leftMargin;
		}
		if ((a = anchor(r[RelativeLayout.ALIGN_LEFT], width, height)) != null) {
			left = a.mLeft + lp.leftMargin;
		}
		if ((a = anchor(r[RelativeLayout.ALIGN_RIGHT], width, height)) != null) {
			right = a.mRight - lp.rightMargin;
		}
		if (r[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
			left = getPaddingLeft() + lp.leftMargin;
		}
		if (r[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && width != UNSET) {
			right = width - getPaddingRight() - lp.rightMargin;
		}

		if ((a = anchor(r[RelativeLayout.ABOVE], width, height)) != null) {
			bottom = a.mTop - a.topMargin - lp.bottomMargin;
		}
		if ((a = anchor(r[RelativeLayout.BELOW], width, height)) != null) {
			top = a.mBottom + a.bottomMargin + lp.topMargin;
		}
		if ((a = anchor(r[RelativeLayout.ALIGN_TOP], width, height)) != null
				|| (a = anchor(r[RelativeLayout.ALIGN_BASELINE], width, height)) != null) {
			top = a.mTop + lp.topMargin;
		}
		if ((a = anchor(r[RelativeLayout.ALIGN_BOTTOM], width, height)) != null) {
			bottom = a.mBottom - lp.bottomMargin;
		}
		if (r[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
			top = getPaddingTop() + lp.topMargin;
		}
		if (r[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && height != UNSET) {
			bottom = height - getPaddingBottom() - lp.bottomMargin;
		}

		child.measure(childSpec(left, right, lp.width, lp.leftMargin, lp.rightMargin,
				getPaddingLeft(), getPaddingRight(), width),
				childSpec(top, bottom, lp.height, lp.topMargin, lp.bottomMargin,
						getPaddingTop(), getPaddingBottom(), height));

		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		boolean centerH = r[RelativeLayout.CENTER_IN_PARENT] != 0 || r[RelativeLayout.CENTER_HORIZONTAL] != 0;
		boolean centerV = r[RelativeLayout.CENTER_IN_PARENT] != 0 || r[RelativeLayout.CENTER_VERTICAL] != 0;
		if (left == UNSET && right == UNSET) {
			left = centerH && width != UNSET ? (width - w) / 2 : getPaddingLeft() + lp.leftMargin;
		}
		if (left == UNSET) {
			left = right - w;
		} else if (right == UNSET || right - left != w) {
			right = left + w;
		}
		if (top == UNSET && bottom == UNSET) {
			top = centerV && height != UNSET ? (height - h) / 2 : getPaddingTop() + lp.topMargin;
		}
		if (top == UNSET) {
			top = bottom - h;
		} else if (bottom == UNSET || bottom - top != h) {
			bottom = top + h;
		}
		lp.mLeft = left;
		lp.mRight = right;
		lp.mTop = top;
		lp.mBottom = bottom;
		lp.mState = 2;
	}

	/** The placed params of the sibling with this id, or null (no rule, no such child, or a loop). */
	private LayoutParams anchor(int id, int width, int height) {
		if (id == 0 || id == RelativeLayout.TRUE) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View sibling = getChildAt(i);
			if (sibling.getId() == id) {
				place(sibling, width, height);
				LayoutParams lp = (LayoutParams) sibling.getLayoutParams();
				return lp.mState == 2 ? lp : null;
			}
		}
		return null;
	}

	private static int childSpec(int start, int end, int size, int startMargin, int endMargin,
			int startPadding, int endPadding, int parentSize) {
		if (start != UNSET && end != UNSET) {
			return MeasureSpec.makeMeasureSpec(Math.max(0, end - start), MeasureSpec.EXACTLY);
		}
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (parentSize == UNSET) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int available;
		if (start != UNSET) {
			available = parentSize - endPadding - endMargin - start;
		} else if (end != UNSET) {
			available = end - startPadding - startMargin;
		} else {
			available = parentSize - startPadding - endPadding - startMargin - endMargin;
		}
		available = Math.max(0, available);
		return MeasureSpec.makeMeasureSpec(available,
				size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.layout(lp.mLeft, lp.mTop, lp.mRight, lp.mBottom);
			}
		}
	}
}
