package com.evrotia.go.music.pickphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.evrotia.go.music.ActivityResultDispatcher;
import com.evrotia.go.music.R;

/**
 * Asks where a new artist picture (type 0) or album cover (type 1) comes from: a picture from
 * the gallery, which is then cropped (the main screen's onActivityResult hands the pick to
 * ActivityResultDispatcher, request code 1 for an artist and 2 for an album), or a picture found
 * online (SearchPhotoActivity). The name is the artist's or album's, under which the picture is
 * kept.
 */
public class CoverPicker {

    public static void show(final Activity activity, final String name, final int type) {
        String[] items = {
                activity.getResources().getString(R.string.cover_pick_gallery),
                activity.getResources().getString(R.string.cover_pick_search)
        };
        new AlertDialog.Builder(activity)
                .setTitle(type == 0 ? R.string.cover_pick_artist_title : R.string.cover_pick_album_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            pickFromGallery(activity, name, type);
                        } else {
                            searchOnline(activity, name, type);
                        }
                    }
                })
                .show();
    }

    public static void pickFromGallery(Activity activity, String name, int type) {
        // The crop step only starts for the target recorded here.
        ActivityResultDispatcher.getInstance().setPendingTarget(name, type);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type == 0 ? 1 : 2);
    }

    public static void searchOnline(Activity activity, String name, int type) {
        Intent intent = new Intent(activity, SearchPhotoActivity.class);
        intent.putExtra("id", name);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
