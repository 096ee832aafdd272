/*
 * Listens for the system broadcast sent when system dialogs close and turns its "reason" extra
 * into home-key and recent-apps callbacks. The constructor registers the receiver at once.
 * unregisterReceiver must be called with a context before the owner goes away, and after that the
 * monitor stays silent for good.
 */
package com.evrotia.go.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 处理home键监听
 *
 */
public class HomeKeyMonitor {

	private DialogReceiver receiver = new DialogReceiver();
	private IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private HomeKeyListener listener;
			
	public HomeKeyMonitor(Context context, HomeKeyListener listener) {
		registerReceiver(context, listener);
	}

	private void registerReceiver(Context context, HomeKeyListener listener) {
		if (receiver != null && closeDialogFilter != null) {
			context.registerReceiver(receiver, closeDialogFilter);
			this.listener = listener;
		}
	}

	/**
	 * Nulling the receiver makes a second call skip unregistering, which would otherwise throw for
	 * a receiver that is no longer registered.
	 */
	public void unregisterReceiver(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
			closeDialogFilter = null;
		}
		listener = null;
	}
	
	class DialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// Any other reason is ignored, as is a broadcast that arrives after
				// unregisterReceiver has cleared the listener.
				if (reason != null && listener != null) {
					if (TextUtils.equals(reason, "homekey")) {
						listener.onHomeKey();
					} else if (TextUtils.equals(reason, "recentapps")) {
						listener.onRecentAppsKey();
					}
				}
			}
		}
	}
	
	public interface HomeKeyListener {
		
		void onHomeKey();
		
		void onRecentAppsKey();
	}
}
