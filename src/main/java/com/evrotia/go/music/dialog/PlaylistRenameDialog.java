/*
 * Shows a text-input dialog for renaming a playlist. showDialog stores the listener and wires two
 * buttons: cancel only dismisses, and OK passes non-empty input to the listener and then
 * dismisses. Empty input leaves the dialog open. Unlike the create dialog, this one does not open
 * the keyboard.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;

public class PlaylistRenameDialog extends TextColorDialog {

    private OnRenamedListener listener;
    private boolean okEnabled = true;

    public PlaylistRenameDialog(Activity activity) {
        super(activity);
    }

    public void showDialog(OnRenamedListener listener) {
        setListener(listener);
        setTitle(R.string.music_rename_playlist_dialog_title);
        setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = initViews();
                // The typed text is handed over as is, without trimming.
                if (!TextUtils.isEmpty(title)) {
                    if (PlaylistRenameDialog.this.listener != null) {
                        PlaylistRenameDialog.this.listener.onRenamed(title);
                    }
                    dismiss();
                }
            }
        });

        if (inputEdit != null) {
            // The OK button starts in the cancel button's normal text colour and switches to the
            // OK pressed colour once the field holds any text. It reverts when the field is
            // emptied again.
            setOkTextColor(MusicGlobals.getAppContext().getResources().getColor(R.color.base_dialog_cancel_button_normal_text_color));
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s == null || s.length() == 0) {
                        setOkTextColor(MusicGlobals.getAppContext().getResources().getColor(R.color.base_dialog_cancel_button_normal_text_color));
                        okEnabled = true;
                    } else {
                        setOkTextColor(MusicGlobals.getAppContext().getResources().getColor(R.color.base_dialog_ok_button_pressed_text_color));
                        okEnabled = false;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Clearing the listener on dismiss means a later OK press reaches no callback until showDialog
     * sets one again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setListener(null);
    }

    /**
     * Returns the text currently entered in the input field.
     */
    public String initViews() {
        String title = inputEdit.getText().toString();
        return title;
    }

    public void setListener(OnRenamedListener listener) {
        this.listener = listener;
    }

    public interface OnRenamedListener {

        void onRenamed(String name);
    }
}
