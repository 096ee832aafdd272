/*
 * Asks the user to cancel or continue, and reports the checkbox state on cancel through
 * WifiWarnListener. The buttons only notify the listener and never close the dialog, so dismissal
 * is left to the listener. setListener must be called before any click, since both handlers call
 * the listener without a null check. Show and dismiss are skipped while the activity is finishing.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.evrotia.go.music.R;

public class WifiConnectWarnDialog extends Dialog {
    private Activity activity;
    private WifiWarnListener listener;
    private View contentView;
    private Button cancelButton;
    private Button confirmButton;
    private CheckBox checkBox;

    public WifiConnectWarnDialog(Activity context) {
        super(context);
        // The no-title feature must be requested before setContentView, which Android otherwise
        // rejects with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.activity = context;

        contentView = LayoutInflater.from(context).inflate(
                R.layout.music_online_wifi_connect_warm_dialog, null);
        cancelButton = (Button) contentView.findViewById(R.id.id_activity_online_detail_cancel);
        confirmButton = (Button) contentView
                .findViewById(R.id.id_activity_online_detail_continue);
        checkBox = (CheckBox) contentView.findViewById(R.id.id_online_check_box);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at the moment of the tap: true is passed if it is ticked
                // when cancel is pressed.
                listener.onCancel(checkBox.isChecked());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinue();
            }
        });

        setContentView(contentView);
    }

    @Override
    public void show() {
        if (activity == null || !activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (activity == null || !activity.isFinishing()) {
            super.dismiss();
        }
    }

    public interface WifiWarnListener {
        void onContinue();

        void onCancel(boolean checkBoxChecked);
    }

    public void setListener(WifiWarnListener listener) {
        this.listener = listener;
    }
}
