/*
 * Receives the Google advertising ID once it has been looked up.
 */
package com.evrotia.go.music.application;

public interface GoogleAdIdCallback {
	public void onAdvertisingIdReady(String adId);
}
