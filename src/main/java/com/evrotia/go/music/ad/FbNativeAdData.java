/*
 * Plain holder for the display fields of one native ad. These are the title, description, image
 * and cover URLs, icon and button text, and each field is set and read through its own accessor
 * without any checks.
 */
package com.evrotia.go.music.ad;

import android.graphics.Bitmap;

public class FbNativeAdData {

	private String title;
	private String description;
	private String imageUrl;
	private String coverUrl;
	/**
	 * The icon is held as an already decoded Bitmap, while the image and cover are kept as URL
	 * strings.
	 */
	private Bitmap icon;

	private String buttonText;

	private int priority;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getPriority() {
		return priority;
	}
}
