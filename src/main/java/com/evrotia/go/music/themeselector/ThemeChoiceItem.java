/*
 * Builds one selectable theme tile: a GL container holding the theme's icon, which fades in, and a
 * choice mark in the bottom-right corner. The constructor does all the building. The caller places
 * getContainer() in a LinearLayout using getLayoutParams(). A click reports this item's index to
 * the listener given to setListener. showChooseMark and hideChooseMark only fade the mark in or
 * out and never change which theme is current.
 */
package com.evrotia.go.music.themeselector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.switchtheme.Theme;
import com.evrotia.go.music.utils.ImageLoadHelper;

public class ThemeChoiceItem {

	@SuppressLint("WrongViewCast")
	public ThemeChoiceItem(Context context, Theme theme, int index, int width,int height,
			int chooseMarkSize, int paddingRight,int paddingBottom, int margin, boolean hasRightMargin) {
		mContext = context;
		mTheme = theme;
		mIndex = index;
		mLayoutParams = new LinearLayout.LayoutParams(width, height);
		mLayoutParams.leftMargin = margin;
		// The left margin is always set, but the right one only when hasRightMargin is true. For
		// example, a margin of 8 gives 8 left and 0 right when the flag is false.
		mLayoutParams.rightMargin = hasRightMargin ? margin : 0;

		// A single 300 ms fade-in is shared by the icon and, for the current theme, the mark, so
		// both fade in together.
		mAnimation = new AlphaAnimation(0f, 1f);
		mAnimation.setDuration(300);
		GLRelativeLayout.LayoutParams imageParams = new GLRelativeLayout.LayoutParams(width, height);

		mContainer = new GLRelativeLayout(mContext);

		mImageView = new GLImageView(mContext);
		mImageView.setLayoutParams(imageParams);
		// The icon is looked up by the theme's background name with "_icon" appended.
		ImageLoadHelper.setGLImageBitmap(mContext, mImageView, mTheme.getThemeBackground() + "_icon");

		mImageView.setScaleType(GLImageView.ScaleType.FIT_XY);
		mImageView.setAnimation(mAnimation);
		mContainer.addView(mImageView);

		GLRelativeLayout.LayoutParams chosemarkParams = new GLRelativeLayout.LayoutParams(chooseMarkSize,chooseMarkSize);
		// align parent right (11) and align parent bottom (12)
		chosemarkParams.addRule(11);
		chosemarkParams.addRule(12);
		chosemarkParams.setMargins(0, 0, paddingRight, paddingBottom);
		mChoose = new GLImageView(mContext);
		// Only the current theme gets the mark image here. Other items get an empty mark view,
		// which showChooseMark fills later.
		if (theme.isCurrentTheme()) {
			mChoose.setImageDrawable(context.getResources().getDrawable(R.mipmap.theme_choose));
			mChoose.setAnimation(mAnimation);
		}
		mContainer.addView(mChoose, chosemarkParams);

		mContainer.setOnClickListener(new GLView.OnClickListener() {

			@Override
			public void onClick(GLView view) {
				// The listener is read at click time, so setListener may be called after
				// construction. Without a listener, clicks are ignored.
				if (mListener != null) {
					mListener.onThemeItemClick(mIndex);
				}
			}
		});
	}

	private Context mContext;
	public int mIndex;
	private GLRelativeLayout mContainer;
	public Theme mTheme;
	private GLImageView mImageView;
	private GLImageView mChoose;
	Animation mAnimation;
	private LinearLayout.LayoutParams mLayoutParams;
	private OnThemeItemClickListener mListener;

	public interface OnThemeItemClickListener {
		void onThemeItemClick(int index);
	}

	public void setListener(OnThemeItemClickListener listener) {
		mListener = listener;
	}

	public boolean isCurrentTheme() {
		return mTheme.isCurrentTheme();
	}

	public GLView getContainer() {
		return mContainer;
	}

	public LinearLayout.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void showChooseMark() {
		mChoose.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.theme_choose));
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		// setFillAfter keeps the final opacity once the fade ends, so the mark stays visible.
		animation.setFillAfter(true);
		mChoose.startAnimation(animation);
	}

	public void hideChooseMark() {
		// Only the opacity fades to zero. The mark's drawable stays set, so showChooseMark can
		// fade it back in.
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mChoose.startAnimation(animation);
	}

}
