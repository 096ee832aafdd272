package com.evrotia.go.music.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * A plain alert with a confirm and a cancel button.
 */
public class DialogUtils {

    public interface DialogClickListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    /**
     * Uses the system's OK and Cancel texts.
     */
    public static void showAlertDialog(Context context, String title, String message,
            DialogClickListener listener) {
        showAlertDialog(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), listener);
    }

    /**
     * An empty cancel text leaves the cancel button out. Dismissing the dialog with the back key
     * counts as cancel, with a null view.
     */
    public static void showAlertDialog(Context context, String title, String message, String okText,
            String cancelText, final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel(null);
                        }
                    }
                });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel(((AlertDialog) dialog).getButton(which));
                    }
                }
            });
        }
        builder.show();
    }
}
