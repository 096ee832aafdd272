/*
 * Keeps toasts in a FIFO queue and drives them with Handler messages. enqueue calls scheduleNext,
 * which asks for the head to be shown; showView adds it to its window and posts a delayed hide;
 * hideView then drops the head, removes the view and posts the next scheduling step. The
 * no-argument Handler constructor binds to the looper of the thread that first calls getInstance,
 * and every message runs on that thread.
 */
package com.evrotia.go.music.ui.toast;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Handler that sends messages to the Queue and process them.
 * Message codes: 4281172 show, 5395284 hide, 4477780 schedule next.
 */
class ToastQueueHandler extends Handler {

    /**
     * Created lazily by getInstance; the synchronized accessor makes concurrent first calls share
     * one instance.
     */
    private static ToastQueueHandler instance;

    /**
     * The head is the toast being shown or about to be shown. It leaves the queue only in hideView
     * or cancelAll.
     */
    private final Queue<Toast> queue = new LinkedBlockingQueue<Toast>();

    private ToastQueueHandler() {
    }

    protected static synchronized ToastQueueHandler getInstance() {
        return instance != null ? instance : (instance = new ToastQueueHandler());
    }

    protected void enqueue(Toast toast) {
        queue.add(toast);
        scheduleNext();
    }

    private void scheduleNext() {
        if (!queue.isEmpty()) {

            Toast toast = queue.peek();

            // A head already on screen is rechecked later rather than shown twice. For example, a
            // 2000 ms duration gives a 3000 ms wait.
            if (!toast.isShown()) {

                final Message message = obtainMessage(4281172);
                message.obj = toast;
                sendMessage(message);

            } else {

                sendDelayed(toast, 4477780,
                        getDisplayDuration(toast));
            }
        }
    }

    private void sendDelayed(Toast toast, int messageType, long displayDuration) {
        final Message message = obtainMessage(messageType);
        message.obj = toast;
        sendMessageDelayed(message, displayDuration);
    }

    private long getDisplayDuration(Toast toast) {
        return toast.getDuration() + 1000L;
    }

    @Override
    public void handleMessage(Message message) {
        // All three message codes carry their toast in obj.
        Toast toast = (Toast) message.obj;
        switch (message.what) {
            case 4281172:
                showView(toast);
                break;
            case 4477780:
                scheduleNext();
                break;
            case 5395284:
                hideView(toast);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Show/hide
    // //////////////////////////////////////////////////////////////////////////

    private void showView(Toast toast) {

        if (!toast.isShown()) {
            WindowManager windowManager = toast.getWindowManager();
            View view = toast.getView();
            WindowManager.LayoutParams params = toast.getLayoutParams();

            // The hide is still posted when there is no window manager, so the queue keeps
            // advancing.
            if (windowManager != null) {
                windowManager.addView(view, params);
            }

            // A 2000 ms toast is hidden 2500 ms after it is added.
            sendDelayed(toast, 5395284,
                    toast.getDuration() + 500);
        }
    }

    protected void hideView(Toast toast) {

        WindowManager windowManager = toast.getWindowManager();
        View view = toast.getView();

        if (windowManager != null) {
            // Removes the queue head, which is the toast shown by the matching show message.
            queue.poll();
            windowManager.removeView(view);
            // Leaves a half-second gap before the next toast is considered.
            sendDelayed(toast, 4477780,
                    500L);

            if (toast.getDismissCallback() != null) {
                toast.getDismissCallback().onViewRemoved(toast.getView());
            }
        } else {
            queue.poll();
            sendDelayed(toast, 4477780,
                    500L);
        }
    }

    protected void cancelAll() {
        // Pending show, hide and schedule messages are removed first, so none of them fire for
        // toasts being cleared.
        removeMessages(4281172);
        removeMessages(4477780);
        removeMessages(5395284);
        // Only visible toasts are detached; the rest are dropped by the clear below. No dismiss
        // callback runs here.
        for (Toast toast : queue) {
            if (toast.isShown()) {
                toast.getWindowManager().removeView(toast.getView());
            }
        }
        queue.clear();
    }

}
