/*
 * Lifecycle hooks the application forwards to each process's chosen delegate.
 */
package com.evrotia.go.music.application;

import android.content.Context;

public interface AppDelegate {

	public void init2();

	public void attach(Context base);

	public void terminate();
}
