/*
 * Shows a text-input dialog that creates a playlist. showDialog stores the caller's listener and
 * wires the cancel and OK buttons and the input field inherited from TextColorDialog. OK builds a
 * MusicPlayListInfo from the typed name, saves it through MusicDataManager, notifies the listener,
 * reports a statistics event and dismisses. dismiss clears the listener, so each use has to go
 * through showDialog again.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.database.DatabaseIdGenerator;
import com.evrotia.go.music.info.MusicPlayListInfo;
import com.evrotia.go.music.statics.MusicStatistics;
import com.evrotia.go.music.task.AsyncThreads;

public class PlaylistCreateDialog extends TextColorDialog {

    private OnCreatedListener listener;
    private boolean okEnabled = true;

    public PlaylistCreateDialog(Activity activity) {
        super(activity);
    }

    public void showDialog(OnCreatedListener listener) {
        setListener(listener);
        setTitle(MusicGlobals.getAppContext().getString(R.string.music_create_playlist_dialog_title));
        setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name does nothing and keeps the dialog open; whitespace-only text such
                // as " " is not empty and is accepted as a name.
                String name = initViews();
                if (!TextUtils.isEmpty(name)) {
                    final MusicPlayListInfo playListInfo = new MusicPlayListInfo();
                    // The new playlist gets a newly generated id and the current time in
                    // milliseconds as its creation time.
                    playListInfo.setPlayListId(DatabaseIdGenerator.nextId());
                    playListInfo.setPlayListName(name);
                    playListInfo.setPlayListCreateTime(System.currentTimeMillis());
                    MusicDataManager.getInstance().addPlayList(playListInfo);
                    // The listener runs after the playlist is added and before dismiss clears it.
                    if (PlaylistCreateDialog.this.listener != null) {
                        PlaylistCreateDialog.this.listener.onPlaylistCreated(playListInfo);
                    }
                    MusicStatistics.reportEvent("cre_song_folder");
                    dismiss();
                }
            }
        });

        // Keyboard and text-colour setup happen only when the inherited input field exists.
        if (inputEdit != null) {
            setSoftInputShown(true);
            setOkTextColor(Color.parseColor("#bcbbbc"));
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The OK colour follows the input: one colour while the field is empty,
                    // another once any character is typed.
                    if (s == null || s.length() == 0) {
                        setOkTextColor(Color.parseColor("#bcbbbc"));
                        okEnabled = true;
                    } else {
                        setOkTextColor(Color.parseColor("#c458a4"));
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
     * Drops the listener after closing, so a dismissed dialog no longer holds the caller's
     * callback.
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

    public void setListener(OnCreatedListener listener) {
        this.listener = listener;
    }

    /**
     * true posts a task to the main thread that runs 300 ms later, focusing the field and asking
     * for the keyboard implicitly. false hides the keyboard for the field's window, but only when
     * the input method manager reports itself active.
     */
    public void setSoftInputShown(boolean shown) {
        final InputMethodManager inputMethodManager = (InputMethodManager) MusicGlobals.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shown) {
            AsyncThreads.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEdit.requestFocus();
                    inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300L);
        } else {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        }
    }

    public interface OnCreatedListener {

        void onPlaylistCreated(MusicPlayListInfo playListInfo);
    }
}
