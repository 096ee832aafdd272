/*
 * Builds a floating message view from an inflated layout and passes it to a shared queue handler,
 * which adds it to the window manager and later removes it. The constructor inflates the layout
 * and finds the root layout and the message text view, so the styling setters can run straight
 * after construction. show() must run before the handler displays the toast, because it builds the
 * window layout parameters that the handler reads through getLayoutParams(). The factory methods
 * combine construction, message, duration and a ToastStyle in one call, and cancelAll() clears
 * every queued and visible toast.
 */
package com.evrotia.go.music.ui.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.music.R;

public class Toast {

    private Context context;

    private DismissCallback dismissCallback;

    private TextView messageView;

    private View view;

    /**
     * Holds the last colour painted on the root layout; only setBackgroundColor assigns it.
     */
    private int backgroundColor;

    private WindowManager windowManager;

    private RelativeLayout rootLayout;

    /**
     * Read only by getAnimationRes to pick the window animation style.
     */
    private Animations animation = Animations.TRANSLUCENT;

    /**
     * Sets where the window is placed, not how the text is aligned. It is copied into the layout
     * params in show().
     */
    private int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    /**
     * Display time in milliseconds. The queue handler hides the toast 500 ms after this, and
     * rechecks a still-visible head after this plus 1000 ms.
     */
    private int duration = 2000;

    /**
     * Offsets from the gravity edge, copied into the layout params in show().
     */
    private int offsetX = 0;

    private int offsetY = 0;

    /**
     * Null until show() runs; the queue handler passes it to addView.
     */
    private WindowManager.LayoutParams layoutParams;

    private int textStyle;

    public enum Animations {
        TRANSLUCENT
    }

    public enum IconPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public View getView() {
        return view;
    }

    public Toast(Context context) {
        // Rejects a null context up front, because init uses it at once to reach the inflater and
        // the window service.
        if (context == null) {
            throw new IllegalArgumentException("Toast - You cannot use a null context.");
        }
        // No style is applied at construction; the factory methods apply one afterwards.
        init(context, null);
    }

    private void init(Context context, ToastStyle toastStyle) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view gets its layout from the params built in show()
        // when the window manager attaches it.
        view = inflater.inflate(R.layout.music_toast_msg, null);
        // Taken from the application context rather than the passed context, so addView and
        // removeView go through the application-level window manager.
        windowManager = (WindowManager) view.getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        messageView = (TextView) view.findViewById(R.id.message_textview);

        if (toastStyle != null) {
            applyStyle(toastStyle);
        }
    }

    public void show() {

        // Each call builds a new params object, and the handler uses whichever one is current when
        // it adds the view.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width with wrapped height, so the message strip spans the screen and grows with its
        // text.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not focusable and not touchable, so input passes through to the window below.
        // Keep-screen-on holds the display awake while the toast is attached.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = getAnimationRes();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.gravity = this.gravity;
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;

        // Enqueued only after the params are ready. The handler shows this toast at once only if
        // it is the queue head and is not already on screen.
        ToastQueueHandler.getInstance().enqueue(this);
    }

    /**
     * Copies text style, text colour and background colour from the style. Its animation field is
     * not read here.
     */
    private void applyStyle(ToastStyle toastStyle) {
        setTextStyle(toastStyle.textStyle);
        setTextColor(toastStyle.textColor);
        setBackgroundColor(toastStyle.backgroundColor);
    }

    // /////////////////////////////////////////////////////////////////
    // ASSIGN
    // ////////////////////////////////////////////////////////////////

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageWithGravity(CharSequence message, int gravity) {
        messageView.setText(message);
        // This gravity aligns the text inside the message view, not the window on screen.
        messageView.setGravity(gravity);
    }

    // ////////////////////////////////////////////////////////////////
    // MUTATORS
    // ///////////////////////////////////////////////////////////////

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        // Keeps the current typeface and changes only its style flags, for example Typeface.BOLD.
        messageView.setTypeface(messageView.getTypeface(), textStyle);
    }

    public void setTextColor(int textColor) {
        messageView.setTextColor(textColor);
    }

    /** Durations above 4500 ms are capped. */
    public void setDuration(int duration) {
        // Only the upper bound is enforced; zero or negative values are stored as given.
        if (duration > 4500) {
            this.duration = 4500;
        } else {
            this.duration = duration;
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Painted on the root layout of the inflated view, not on the text view.
        rootLayout.setBackgroundColor(backgroundColor);
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public interface DismissCallback {
        /**
         * The queue handler calls this after the view has been removed from the window, passing
         * that view.
         */
        void onViewRemoved(View view);
    }

    public boolean isShown() {
        // View.isShown is true only while the view is attached and it and its ancestors are
        // visible. The queue handler uses this to tell whether a toast is already on screen.
        return view != null && view.isShown();
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    private int getAnimationRes() {
        // Maps the animation choice to a window animation style; any other value falls back to the
        // platform toast animation.
        return animation == Animations.TRANSLUCENT ? R.style.toast_animation
                : android.R.style.Animation_Toast;
    }

    public static Toast makeToast(Context context, CharSequence message, int duration,
            ToastStyle toastStyle) {
        // toastStyle must not be null, because applyStyle reads its fields directly. show() is
        // still needed to display the toast.
        Toast toast = new Toast(context);
        toast.setMessage(message);
        toast.setDuration(duration);
        toast.applyStyle(toastStyle);
        return toast;
    }

    public static Toast makeToastWithGravity(Context context, CharSequence message, int duration,
            ToastStyle toastStyle, int gravity) {
        // Same as makeToast, but also aligns the text inside the message view with the given
        // gravity.
        Toast toast = new Toast(context);
        toast.setMessageWithGravity(message, gravity);
        toast.setDuration(duration);
        toast.applyStyle(toastStyle);
        return toast;
    }

    public static void cancelAll() {
        // Drops pending handler messages and detaches every queued toast that is on screen.
        ToastQueueHandler.getInstance().cancelAll();
    }
}
