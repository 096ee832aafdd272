// Stand-in for com.go.gl.view.GLLinearLayout of the in-house OpenGL view framework com.go.gl:
// a GL view group that lays its children out in a row or a column, as its orientation says
// (android:orientation, default horizontal), with margins, layout_weight and gravity like
// android.widget.LinearLayout.
package com.go.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GLLinearLayout extends GLViewGroup {

	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	/** Layout params with the child's layout_weight. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public float weight;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			weight = attrs.getAttributeFloatValue(ANDROID_NS, "layout_weight", 0f);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			if (source instanceof LinearLayout.LayoutParams) {
				weight = ((LinearLayout.LayoutParams) source).weight;
				gravity = ((LinearLayout.LayoutParams) source).gravity;
			} else if (source instanceof LayoutParams) {
				weight = ((LayoutParams) source).weight;
				gravity = ((LayoutParams) source).gravity;
			} else if (source instanceof FrameLayout.LayoutParams) {
				gravity = ((FrameLayout.LayoutParams) source).gravity;
			}
		}
	}

	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int mOrientation = HORIZONTAL;
	private final int mGravity;
	private int mTotalLength;

	public GLLinearLayout(Context context) {
		super(context);
		mGravity = Gravity.START | Gravity.TOP;
	}

	public GLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sorted by attribute id, as obtainStyledAttributes needs.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.gravity, android.R.attr.orientation });
		mGravity = a.getInt(0, Gravity.START | Gravity.TOP);
		mOrientation = a.getInt(1, HORIZONTAL);
		a.recycle();
	}

	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return mOrientation == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * A child's params. Params set straight on a child (setLayoutParams with LinearLayout's, as
	 * GLMusicRecentlyListItemView does) are read as these.
	 */
	private static LayoutParams paramsOf(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		return p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean vertical = mOrientation == VERTICAL;
		int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
		int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
		int mainPadding = vertical ? getPaddingTop() + getPaddingBottom()
				: getPaddingLeft() + getPaddingRight();
		int crossPadding = vertical ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		int mainMode = MeasureSpec.getMode(mainSpec);

		int total = 0;
		int maxCross = 0;
		float totalWeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = paramsOf(child);
			totalWeight += lp.weight;
			int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
			int mainSize = vertical ? lp.height : lp.width;
			if (lp.weight > 0 && mainSize == 0 && mainMode == MeasureSpec.EXACTLY) {
				// Measured once the remaining space is known.
				total += mainMargins;
				continue;
			}
			if (vertical) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, total);
			} else {
				measureChildWithMargins(child, widthMeasureSpec, total, heightMeasureSpec, 0);
			}
			total += mainMargins + mainOf(child, vertical);
			maxCross = Math.max(maxCross, crossOf(child, vertical) + crossMargins(lp, vertical));
		}

		if (totalWeight > 0 && mainMode != MeasureSpec.UNSPECIFIED) {
			int remaining = MeasureSpec.getSize(mainSpec) - mainPadding - total;
			total = 0;
			maxCross = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				LayoutParams lp = paramsOf(child);
				int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
				if (lp.weight > 0) {
					int share = (int) (remaining * lp.weight / totalWeight);
					remaining -= share;
					totalWeight -= lp.weight;
					int mainSize = vertical ? lp.height : lp.width;
					int base = (mainSize == 0 && mainMode == MeasureSpec.EXACTLY) ? 0 : mainOf(child, vertical);
					int mainChildSpec = MeasureSpec.makeMeasureSpec(Math.max(0, base + share), MeasureSpec.EXACTLY);
					int crossChildSpec = getChildMeasureSpec(crossSpec, crossPadding + crossMargins(lp, vertical),
							vertical ? lp.width : lp.height);
					if (vertical) {
						child.measure(crossChildSpec, mainChildSpec);
					} else {
						child.measure(mainChildSpec, crossChildSpec);
					}
				}
				total += mainMargins + mainOf(child, vertical);
				maxCross = Math.max(maxCross, crossOf(child, vertical) + crossMargins(lp, vertical));
			}
		}

		mTotalLength = total;
		int main = resolveSize(total + mainPadding, mainSpec);
		int cross = resolveSize(maxCross + crossPadding, crossSpec);
		if (vertical) {
			setMeasuredDimension(cross, main);
		} else {
			setMeasuredDimension(main, cross);
		}

		// Children that match the parent across are measured again to the final size.
		if (MeasureSpec.getMode(crossSpec) != MeasureSpec.EXACTLY) {
			int exactCross = MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				LayoutParams lp = paramsOf(child);
				if (child.getVisibility() == GONE || (vertical ? lp.width : lp.height) != LayoutParams.MATCH_PARENT) {
					continue;
				}
				int crossChildSpec = getChildMeasureSpec(exactCross, crossPadding + crossMargins(lp, vertical),
						LayoutParams.MATCH_PARENT);
				int mainChildSpec = MeasureSpec.makeMeasureSpec(mainOf(child, vertical), MeasureSpec.EXACTLY);
				if (vertical) {
					child.measure(crossChildSpec, mainChildSpec);
				} else {
					child.measure(mainChildSpec, crossChildSpec);
				}
			}
		}
	}

	private static int mainOf(View child, boolean vertical) {
		return vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
	}

	private static int crossOf(View child, boolean vertical) {
		return vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
	}

	private static int crossMargins(LayoutParams lp, boolean vertical) {
		return vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean vertical = mOrientation == VERTICAL;
		int width = r - l;
		int height = b - t;
		int layoutDirection = getLayoutDirection();
		int gravity = Gravity.getAbsoluteGravity(mGravity, layoutDirection);
		int pos;
		if (vertical) {
			int space = height - getPaddingTop() - getPaddingBottom() - mTotalLength;
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.BOTTOM:
					pos = getPaddingTop() + space;
					break;
				case Gravity.CENTER_VERTICAL:
					pos = getPaddingTop() + space / 2;
					break;
				default:
					pos = getPaddingTop();
			}
		} else {
			int space = width - getPaddingLeft() - getPaddingRight() - mTotalLength;
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.RIGHT:
					pos = getPaddingLeft() + space;
					break;
				case Gravity.CENTER_HORIZONTAL:
					pos = getPaddingLeft() + space / 2;
					break;
				default:
					pos = getPaddingLeft();
			}
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = paramsOf(child);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int childGravity = Gravity.getAbsoluteGravity(lp.gravity >= 0 ? lp.gravity : gravity, layoutDirection);
			if (vertical) {
				int x;
				switch (childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.RIGHT:
						x = width - getPaddingRight() - lp.rightMargin - cw;
						break;
					case Gravity.CENTER_HORIZONTAL:
						x = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - cw) / 2
								+ lp.leftMargin - lp.rightMargin;
						break;
					default:
						x = getPaddingLeft() + lp.leftMargin;
				}
				pos += lp.topMargin;
				child.layout(x, pos, x + cw, pos + ch);
				pos += ch + lp.bottomMargin;
			} else {
				int y;
				switch (childGravity & Gravity.VERTICAL_GRAVITY_MASK) {
					case Gravity.BOTTOM:
						y = height - getPaddingBottom() - lp.bottomMargin - ch;
						break;
					case Gravity.CENTER_VERTICAL:
						y = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom() - ch) / 2
								+ lp.topMargin - lp.bottomMargin;
						break;
					default:
						y = getPaddingTop() + lp.topMargin;
				}
				pos += lp.leftMargin;
				child.layout(pos, y, pos + cw, y + ch);
				pos += cw + lp.rightMargin;
			}
		}
	}
}
