// Stand-in for com.go.gl.view.GLView, the base view of the in-house OpenGL view framework
// com.go.gl (served nowhere). Here every GL view is an Android FrameLayout, so the platform
// measures, lays out, shows and clicks it; the GL draw hooks are kept for the subclasses to
// override, and nothing is drawn with GL.
package com.go.gl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;

public class GLView extends FrameLayout {

	/**
	 * GL click callback. It is also an Android click listener, so Android clicks on the view
	 * reach {@link #onClick(GLView)}.
	 */
	public interface OnClickListener extends View.OnClickListener {
		void onClick(GLView v);

		@Override
		default void onClick(View v) {
			onClick((GLView) v);
		}
	}

	private static Context sApplicationContext;

	protected OnClickListener mOnClickListener;

	private boolean mTouchEnabled = true;
	private Animation mGLAnimation;
	private ValueAnimator mGLAnimationRunner;

	public GLView() {
		this(sApplicationContext);
	}

	public GLView(Context context) {
		super(context);
		rememberApplicationContext(context);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rememberApplicationContext(context);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rememberApplicationContext(context);
	}

	static void rememberApplicationContext(Context context) {
		if (sApplicationContext == null && context != null) {
			Context app = context.getApplicationContext();
			sApplicationContext = app != null ? app : context;
		}
	}

	/** The application context of the first GL view or content view created. */
	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
		super.setOnClickListener(listener);
	}

	/** Visible, or gone. */
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	public GLViewParent getGLParent() {
		ViewParent parent = getParent();
		return parent instanceof GLViewParent ? (GLViewParent) parent : null;
	}

	/** A view with touch disabled takes no touch events, nor do its children. */
	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	/** Only a hint to the GL renderer; nothing to do here. */
	public void setHasPixelOverlayed(boolean overlayed) {
	}

	/** Releases the view's resources, and those of its GL children. */
	public void cleanup() {
		stopGLAnimation();
		for (int i = 0; i < getChildCount(); i++) {
			View child = super.getChildAt(i);
			if (child instanceof GLView) {
				((GLView) child).cleanup();
			}
		}
	}

	/** Starts the animation now. */
	public void startAnimation(Animation animation) {
		runGLAnimation(animation);
	}

	/** Sets the animation to start when the view is next shown (on the next main-loop turn). */
	public void setAnimation(final Animation animation) {
		mGLAnimation = animation;
		if (animation != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mGLAnimation == animation && mGLAnimationRunner == null) {
						runGLAnimation(animation);
					}
				}
			});
		}
	}

	@Override
	public void clearAnimation() {
		stopGLAnimation();
		mGLAnimation = null;
		super.clearAnimation();
	}

	private void runGLAnimation(final Animation animation) {
		stopGLAnimation();
		mGLAnimation = animation;
		ValueAnimator runner = ValueAnimator.ofFloat(0f, 1f);
		mGLAnimationRunner = runner;
		runner.setDuration(animation.getDuration());
		runner.setInterpolator(animation.getInterpolator() != null ? animation.getInterpolator()
				: new AccelerateDecelerateInterpolator());
		runner.setRepeatCount(animation.getRepeatCount());
		runner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float t = (Float) a.getAnimatedValue();
				animation.applyTransformation(t, GLView.this);
				if (animation.getAnimationListener() != null) {
					animation.getAnimationListener().onAnimationProcessing(animation, t);
				}
			}
		});
		runner.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator a) {
				if (animation.getAnimationListener() != null) {
					animation.getAnimationListener().onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animator a) {
				if (animation.getAnimationListener() != null) {
					animation.getAnimationListener().onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator a) {
				if (mGLAnimationRunner == a) {
					mGLAnimationRunner = null;
				}
				if (!animation.getFillAfter()) {
					animation.resetTransformation(GLView.this);
				}
				if (animation.getAnimationListener() != null) {
					animation.getAnimationListener().onAnimationEnd(animation);
				}
			}
		});
		runner.start();
	}

	private void stopGLAnimation() {
		ValueAnimator runner = mGLAnimationRunner;
		mGLAnimationRunner = null;
		if (runner != null) {
			runner.cancel();
		}
	}

	/** GL drawing of the view itself; nothing is drawn with GL here. */
	protected void onDraw(GLCanvas canvas) {
	}

	/** GL drawing of the children; nothing is drawn with GL here. */
	protected void dispatchDraw(GLCanvas canvas) {
	}

	/** GL drawing of the whole view; nothing is drawn with GL here. */
	public void draw(GLCanvas canvas) {
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView instanceof GLView) {
			onVisibilityChanged((GLView) changedView, visibility);
		}
	}

	/** Called when this view or a GL ancestor changes visibility. */
	protected void onVisibilityChanged(GLView changedView, int visibility) {
	}
}
