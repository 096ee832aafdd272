/*
 * Turns the shared base dialog into a bare text-input dialog: the images, description and ad mark
 * are hidden, the input area is shown, and the OK button uses its pressed text color.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;

public class TextColorDialog extends BaseDialog {

    public TextColorDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        setTopImageVisible(false);
        setCloseImageVisible(false);
        setLeftImageVisible(false);
        setDescriptionVisible(false);
        setTitleAdMark(false);
        setInputLayoutVisible(true);
        okButton.setTextColor(okPressedTextColor);
    }

}
