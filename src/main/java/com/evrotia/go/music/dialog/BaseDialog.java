/*
 * Base for dialogs built on one shared view, GoBaseDialogView, created with the owning activity.
 * The constructor looks up its parts, attaches the subclass's optional custom view, sets the view
 * as content, calls the subclass's initContent and sizes the window to the panel. Subclasses then
 * show or hide parts through the visibility setters and fill them through the text, color and
 * listener setters. show and dismiss do nothing while the activity is finishing, and otherwise
 * register and unregister the dialog with DialogManager.
 */
package com.evrotia.go.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.utils.DisplayUtils;

public abstract class BaseDialog extends Dialog {

	protected GoBaseDialogView dialogView;
	protected ImageView topImage;
	protected ImageView closeImage;
	protected ImageView leftContentImage;
	protected TextView titleView;
	protected TextView descriptionView;

	protected Button cancelButton,okButton;
	protected int okPressedTextColor;

	protected EditText inputEdit;
	protected LinearLayout inputLayout;
	protected RelativeLayout errorLayout;
	protected ViewGroup topImageLayout,contentLayout,customLayout;
	private Activity activity;

	/**
	 * initContent and getCustomView are called from this constructor, before any subclass
	 * constructor body or field initializer runs, so they must not rely on subclass fields. Only
	 * the window width is changed; the height is left as it was.
	 */
	public BaseDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		initViews();
		setContentView(dialogView);
		
		initContent();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Portrait takes its width from the panel width, landscape from the panel height.
		lp.width = DisplayUtils.getPanelWidth();
		if(!DisplayUtils.isPortrait()){
			lp.width = DisplayUtils.getPanelHeight();
		}
		getWindow().setAttributes(lp);
	}

	private void initViews() {
		// The title feature has to be requested before the constructor calls setContentView, as
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogView = new GoBaseDialogView(activity);
		topImage = (ImageView)dialogView.findViewById(R.id.dialog_top_image);
		closeImage = (ImageView)dialogView.findViewById(R.id.dialog_close_img);
		leftContentImage = (ImageView)dialogView.findViewById(R.id.ad_dialog_left_content_img);
		titleView = (TextView)dialogView.findViewById(R.id.ad_dialog_content_title);
		descriptionView = (TextView)dialogView.findViewById(R.id.ad_dialog_content_description);

		cancelButton = (Button)dialogView.findViewById(R.id.dialog_cancel_button);
		okButton = (Button)dialogView.findViewById(R.id.dialog_ok_button);
		okPressedTextColor = activity.getResources().getColor(R.color.base_dialog_ok_button_pressed_text_color);
		inputEdit = (EditText)dialogView.findViewById(R.id.edit_input_edittext);
		inputLayout = (LinearLayout)dialogView.findViewById(R.id.edit_input_edittext_layout);

		errorLayout = (RelativeLayout)dialogView.findViewById(R.id.edit_input_error);
		topImageLayout = (ViewGroup)dialogView.findViewById(R.id.top_img_layout);
		contentLayout = (ViewGroup)dialogView.findViewById(R.id.content_layout);
		customLayout = (ViewGroup)dialogView.findViewById(R.id.custom_layout);
		// A non-null custom view is appended to customLayout; the default getCustomView returns
		// null and leaves that layout empty.
		if(getCustomView() != null){
			customLayout.addView(getCustomView());
		}
		inputEdit.setHint(MusicGlobals.getAppContext().getString(R.string.edit_input_name));
		okButton.setText(MusicGlobals.getAppContext().getString(R.string.dialog_confirm));
		cancelButton.setText(MusicGlobals.getAppContext().getString(R.string.dialog_cancel));
		((TextView)inputLayout.findViewById(R.id.tv_error)).setText(MusicGlobals.getAppContext().getString(R.string.edit_input_name_error));
	}
	
	/**
	 * Subclass hook that configures the views; it runs once, after the content view is set.
	 */
	public abstract void initContent();

	public View getCustomView(){
		return null;
	}
	
	protected void setInputLayoutVisible(boolean visible) {
		if (inputLayout != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			inputLayout.setVisibility(visibility);
		}
	}

	protected void setTopImageVisible(boolean visible) {
		if (topImage != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			topImage.setVisibility(visibility);
		}
	}

	public void setCloseImageVisible(boolean visible) {
		if (closeImage != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			closeImage.setVisibility(visibility);
			dialogView.invalidate();
		}
	}

	public void setLeftImageVisible(boolean visible) {
		if (leftContentImage != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			leftContentImage.setVisibility(visibility);
			dialogView.invalidate();
		}
	}

	public void setTitleAdMark(boolean hasAdmark){
		if(hasAdmark){
			if (titleView != null) {
			     // The ad mark needs explicit bounds because setCompoundDrawables draws each
			     // drawable at its own bounds; here they are set to its minimum size.
			     Drawable icon = activity.getResources().getDrawable(R.mipmap.dialogs_ad_mark);
			     icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()); //设置边界
			     titleView.setCompoundDrawables(icon, null, null, null);
			}
		}else{
			if (titleView != null) {
				titleView.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	protected void setDescriptionVisible(boolean visible) {
		if (descriptionView != null) {
			int visibility = visible ? View.VISIBLE : View.GONE;
			descriptionView.setVisibility(visibility);
		}
	}

	public void setContentTitle(int resId) {
		// The title is set only while titleView is visible, so hiding it first turns later title
		// calls into no-ops.
		if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
			titleView.setText(resId);
		}
	}

	public void setContentTitle(CharSequence title) {
		if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
			titleView.setText(title);
		}
	}

	/**
	 * The window has no title bar (FEATURE_NO_TITLE), so a dialog's title shows in the content title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Also calls setContentTitle, which ignores the title while the content title view is
		// hidden.
		super.setTitle(title);
		setContentTitle(title);
	}

	public void setOkTextColor(final int color) {
		if (okButton != null && okButton.getVisibility() == View.VISIBLE) {
			okButton.setTextColor(color);
		}
	}

	public void setCancelListener(
			View.OnClickListener listener) {
		// The listener is attached only if the button is visible at this moment, so a button that
		// is hidden during this call and shown later has no listener; set visibility first.
		if (cancelButton != null && cancelButton.getVisibility() == View.VISIBLE) {
			cancelButton.setOnClickListener(listener);
		}
	}

	public void setOkListener(
			View.OnClickListener listener) {
		if (okButton != null && okButton.getVisibility() == View.VISIBLE) {
			okButton.setOnClickListener(listener);
		}
	}
	
	@Override
	public void show() {
		// Showing is skipped while the activity finishes, and the dialog is registered with
		// DialogManager only after super.show has run.
		if(activity != null && activity.isFinishing()){
			return;
		}
		super.show();
        DialogManager.getInstance().register(this);
	}
	
	@Override
	public void dismiss() {
		// While the activity finishes nothing happens here: neither the dismiss nor the unregister
		// call runs.
		if(activity != null && activity.isFinishing()){
			return;
		}
		super.dismiss();
        DialogManager.getInstance().unregister(this);
	}

}
