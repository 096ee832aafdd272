package com.evrotia.go.music.pickphoto;

/**
 * One image found by the artist or album search: the big image, and a second URL used when the
 * big one is empty. loaded records whether the tile showing it managed to load it.
 */
public class PhotoCandidate {

	private final String imageUrl;
	private final String fallbackImageUrl;
	private boolean loaded;

	public PhotoCandidate(String imageUrl, String fallbackImageUrl) {
		this.imageUrl = imageUrl;
		this.fallbackImageUrl = fallbackImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getFallbackImageUrl() {
		return fallbackImageUrl;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
