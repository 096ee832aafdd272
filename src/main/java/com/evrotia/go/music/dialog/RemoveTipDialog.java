/*
 * Confirmation dialog with a title and cancel and confirm buttons, built only through Builder,
 * which sets the three texts. showWithListeners stores both callbacks and shows the dialog when
 * the activity is null or not finishing. A tap on either button dismisses the dialog first and
 * then calls the matching callback.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.DisplayUtils;

public class RemoveTipDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView cancelView;
    private TextView sureView;

    private SelectionListener cancelListener;
    private SelectionListener sureListener;

    private Activity activity;

    /**
     * Private, so instances come only from Builder. The window is widened to the screen width
     * before the views are bound.
     */
    private RemoveTipDialog(Activity activity) {
        super(activity, R.style.transparent_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_remove_tip);
        getWindow().getAttributes().width = DisplayUtils.getScreenWidth(activity);

        bindViews();
    }

    /**
     * Must run after setContentView, because findViewById searches the content set there; the
     * dialog itself handles both button clicks.
     */
    public void bindViews() {
        titleView = (TextView) findViewById(R.id.remove_tip_tv_title);
        cancelView = (TextView) findViewById(R.id.remove_tip_tv_cancel);
        sureView = (TextView) findViewById(R.id.remove_tip_tv_sure);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setSureText(String text) {
        sureView.setText(text);
    }

    public void showWithListeners(SelectionListener cancelListener,
            SelectionListener sureListener) {
        // When the activity is finishing, neither listener is stored and nothing is shown.
        if (activity == null || !activity.isFinishing()) {
            this.cancelListener = cancelListener;
            this.sureListener = sureListener;
            super.show();
        }
    }

    /**
     * The two buttons are told apart by object identity; dismiss is requested before the matching
     * callback runs.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onSelected();
            }
        } else if (v == sureView) {
            if (sureListener != null) {
                sureListener.onSelected();
            }
        }
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private String cancelText;
        private String sureText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder withSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        /**
         * 创建实例
         *
         * @return RemoveTipDialog
         */
        public RemoveTipDialog build() {
            // Builder fields that were never set stay null, which TextView shows as empty text.
            RemoveTipDialog removeTipDialog = new RemoveTipDialog(activity);
            removeTipDialog.setTitle(title);
            removeTipDialog.setCancelText(cancelText);
            removeTipDialog.setSureText(sureText);
            return removeTipDialog;
        }
    }

    public interface SelectionListener {
        void onSelected();
    }
}
