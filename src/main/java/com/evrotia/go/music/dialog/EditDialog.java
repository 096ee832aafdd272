/*
 * Builds and shows a dialog for editing song, album or artist tags. A Builder collects display
 * strings, the edit type and two button callbacks. create() inflates the edit_song_dialog layout,
 * stores its views in the Builder, fills them, and picks one of three visibility setups by type.
 * Button clicks are passed to the caller's DialogInterface.OnClickListener together with the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and neither button closes the dialog on its own.
 * After create(), the getEdit* methods read the live EditText contents, so a positive callback can
 * fetch the edited values from the same Builder.
 */
package com.evrotia.go.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;

/**
 * A Dialog whose dismiss also notifies an optional DismissListener.
 */
public class EditDialog extends Dialog {
    private DismissListener dismissListener;

    public EditDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs the platform dismiss first and then calls the listener, if one is set; with no listener
     * it behaves like a plain Dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Selects which rows create() shows: SONG keeps all three rows, ALBUM only the album row, and
     * ARITST only the artist row.
     */
    public enum EditType {
        SONG, ALBUM, ARITST,
    }

    /**
     * Collects settings through chained setters, each returning this, and turns them into an
     * EditDialog in create(). Every create() call reassigns the view fields, so the getters
     * reflect the most recently created dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String musicPath;
        private String musicTitle;
        private String artistName;
        private String albumName;
        private String editTitle;
        private String editArtist;
        private String editAlbum;
        private String positiveText;
        private String negativeText;
        /**
         * Defaults to SONG, so a builder that never calls setType shows the full song layout.
         */
        private EditType type = EditType.SONG;

        private View titleLine;
        private View artistLine;
        private View albumLine;
        private TextView titleView;
        private TextView musicPathView;
        private TextView musicTitleView;
        private TextView artistView;
        private TextView albumView;
        private EditText titleEdit;
        private EditText artistEdit;
        private EditText albumEdit;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(EditType tp) {
            this.type = tp;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMusicPath(String path) {
            musicPath = path;
            return this;
        }

        /**
         * Initial text for the title EditText; if it stays null, showSongLayout leaves that
         * field's visibility as the layout file defines it.
         */
        public Builder setEditTitle(String title) {
            this.editTitle = title;
            return this;
        }

        public Builder setEditArtist(String artist) {
            this.editArtist = artist;
            return this;
        }

        public Builder setEditAlbum(String album) {
            this.editAlbum = album;
            return this;
        }

        /**
         * Returns null until create() has run, because titleEdit is only assigned there;
         * afterwards it returns whatever is in the field, possibly an empty string.
         */
        public String getEditTitle() {
            return titleEdit != null ? titleEdit.getText().toString() : null;
        }

        public String getEditArtist() {
            return artistEdit != null ? artistEdit.getText().toString() : null;
        }

        public String getEditAlbum() {
            return albumEdit != null ? albumEdit.getText().toString() : null;
        }

        /**
         * The listener is attached only when the text is also non-null; null text leaves the
         * button with its layout text and no click handler.
         */
        public Builder setPositiveButton(String positive, OnClickListener listener) {
            this.positiveText = positive;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negative, OnClickListener listener) {
            this.negativeText = negative;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds a new dialog with the transparent_dialog style on each call. The steps run in
         * order: look up views, set default labels, attach focus colouring, apply the caller's
         * title, lay out by type, wire buttons, then set the content view and keyboard mode.
         */
        public EditDialog create() {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final EditDialog dialog = new EditDialog(context, R.style.transparent_dialog);
            // Inflated without a parent, so the root's layout parameters are not resolved against
            // a container before setContentView.
            View layout = inflater.inflate(R.layout.edit_song_dialog, null);
            titleView = (TextView)layout.findViewById(R.id.edit_title_tv);
            musicPathView = (TextView)layout.findViewById(R.id.edit_music_path_tv);
            musicTitleView = (TextView)layout.findViewById(R.id.edit_music_title_tv);
            artistView = (TextView)layout.findViewById(R.id.edit_music_aritst_tv);
            albumView = (TextView)layout.findViewById(R.id.edit_music_album_tv);
            titleEdit = (EditText)layout.findViewById(R.id.edit_music_title_ed);
            artistEdit = (EditText)layout.findViewById(R.id.edit_music_aritst_ed);
            albumEdit = (EditText)layout.findViewById(R.id.edit_music_album_ed);
            // The heading and the music-title label both start from the same string resource; the
            // heading is replaced below when setTitle supplied a value.
            titleView.setText(MusicGlobals.getAppContext().getString(
                    R.string.edit_dialog_title_tv));
            musicTitleView.setText(MusicGlobals.getAppContext().getString(
                    R.string.edit_dialog_title_tv));
            artistView.setText(MusicGlobals.getAppContext().getString(
                    R.string.edit_dialog_aritist_tv));
            albumView.setText(MusicGlobals.getAppContext().getString(
                    R.string.edit_dialog_album_tv));
            titleLine = layout.findViewById(R.id.title_line);
            artistLine = layout.findViewById(R.id.artist_line);
            albumLine = layout.findViewById(R.id.album_line);
            Button cancel = (Button)layout.findViewById(R.id.edit_cancel_btn);
            Button update = (Button)layout.findViewById(R.id.edit_update_btn);
            // Each of the three edit fields switches to the change colour while focused and back
            // to the default colour when focus leaves.
            titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        titleEdit.setTextColor(context.getResources().getColor(
                                R.color.dialog_edit_change_color));
                    } else {
                        titleEdit.setTextColor(context.getResources().getColor(
                                R.color.dialog_edit_default_color));
                    }
                }
            });

            artistEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        artistEdit.setTextColor(context.getResources().getColor(
                                R.color.dialog_edit_change_color));
                    } else {
                        artistEdit.setTextColor(context.getResources().getColor(
                                R.color.dialog_edit_default_color));
                    }
                }
            });

            albumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        albumEdit.setTextColor(context.getResources().getColor(
                                R.color.dialog_edit_change_color));
                    } else {
                        albumEdit.setTextColor(context.getResources().getColor(
                                R.color.dialog_edit_default_color));
                    }
                }
            });

            if (title != null) {
                titleView.setText(title);
            }
            // Only one layout routine runs; a null type matches no branch and leaves every view as
            // inflated.
            if (type == EditType.SONG) {
                showSongLayout();
            } else if (type == EditType.ALBUM) {
                showAlbumLayout();
            } else if (type == EditType.ARITST) {
                showArtistLayout();
            }
            if (positiveText != null) {
                update.setText(positiveText);
                if (positiveListener != null) {
                    // The handler passes the dialog rather than the button, so the callback can
                    // dismiss it or read the builder's getters.
                    update.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            if (negativeText != null) {
                cancel.setText(negativeText);
                if (negativeListener != null) {
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }
            // ADJUST_RESIZE makes the dialog window resize when the soft keyboard opens instead of
            // being covered by it.
            dialog.setContentView(layout);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            return dialog;
        }

        /**
         * Artist mode hides the title and album rows and every non-artist view explicitly. It then
         * shows the artist label and field only when their values are set, and the label, not the
         * field, is asked for focus.
         */
        private void showArtistLayout() {
            titleLine.setVisibility(View.GONE);
            artistLine.setVisibility(View.VISIBLE);
            albumLine.setVisibility(View.GONE);
            musicPathView.setVisibility(View.GONE);
            musicTitleView.setVisibility(View.GONE);
            titleEdit.setVisibility(View.GONE);
            albumView.setVisibility(View.GONE);
            albumEdit.setVisibility(View.GONE);
            if (artistName != null) {
                artistView.setVisibility(View.VISIBLE);
                artistView.setText(artistName);
                artistView.requestFocus();
            }
            if (editArtist != null) {
                artistEdit.setVisibility(View.VISIBLE);
                artistEdit.setText(editArtist);
                // Places the cursor after the last character, e.g. editArtist "Queen" gives
                // selection index 5, so typing appends instead of inserting at the start.
                artistEdit.setSelection(editArtist.length());
            }
        }

        /**
         * Mirrors showArtistLayout for the album row: everything else is hidden, and the album
         * label and field appear only when albumName and editAlbum are set.
         */
        private void showAlbumLayout() {
            titleLine.setVisibility(View.GONE);
            artistLine.setVisibility(View.GONE);
            albumLine.setVisibility(View.VISIBLE);
            musicPathView.setVisibility(View.GONE);
            musicTitleView.setVisibility(View.GONE);
            titleEdit.setVisibility(View.GONE);
            artistView.setVisibility(View.GONE);
            artistEdit.setVisibility(View.GONE);
            if (albumName != null) {
                albumView.setVisibility(View.VISIBLE);
                albumView.setText(albumName);
                albumView.requestFocus();
            }
            if (editAlbum != null) {
                albumEdit.setVisibility(View.VISIBLE);
                albumEdit.setText(editAlbum);
                albumEdit.setSelection(editAlbum.length());
            }
        }

        /**
         * Song mode shows all three rows but never hides anything, so a view whose value is null
         * keeps the visibility given in the layout file. Only the title field requests focus, and
         * only when editTitle is set.
         */
        private void showSongLayout() {
            titleLine.setVisibility(View.VISIBLE);
            artistLine.setVisibility(View.VISIBLE);
            albumLine.setVisibility(View.VISIBLE);
            if (musicPath != null) {
                musicPathView.setVisibility(View.VISIBLE);
                musicPathView.setText(musicPath);
            }
            if (musicTitle != null) {
                musicTitleView.setVisibility(View.VISIBLE);
                musicTitleView.setText(musicTitle);
            }
            if (artistName != null) {
                artistView.setVisibility(View.VISIBLE);
                artistView.setText(artistName);
            }
            if (albumName != null) {
                albumView.setVisibility(View.VISIBLE);
                albumView.setText(albumName);
            }
            if (editTitle != null) {
                titleEdit.setVisibility(View.VISIBLE);
                titleEdit.setText(editTitle);
                titleEdit.setSelection(editTitle.length());
                titleEdit.requestFocus();
            }
            if (editArtist != null) {
                artistEdit.setVisibility(View.VISIBLE);
                artistEdit.setText(editArtist);
                artistEdit.setSelection(editArtist.length());
            }
            if (editAlbum != null) {
                albumEdit.setVisibility(View.VISIBLE);
                albumEdit.setText(editAlbum);
                albumEdit.setSelection(editAlbum.length());
            }
        }
    }
}
