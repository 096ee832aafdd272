/*
 * Turns media-button broadcasts into calls on the headset listener that HeadsetManager holds, and
 * starts the playback service once boot completes. Headset-hook taps are counted in static state.
 * A delayed message on a shared Handler resolves the count, so taps that come within 500 ms of
 * each other merge into one double or triple click. The dedicated play, next and previous keys
 * skip the counting and map straight onto the click, double-click and triple-click actions.
 */
package com.evrotia.go.music.playservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evrotia.go.music.utils.DebugLog;
import com.evrotia.go.music.utils.HeadsetManager;

public class MusicIntentReceiver extends BroadcastReceiver {
	/**
	 * 单击
	 */
	private static final int PENDING_ACTION_CLICK = 1;
	/**
	 * 双击
	 */
	private static final int PENDING_ACTION_DOUBLE_CLICK = 2;
	/**
	 * 三击
	 */
	private static final int PENDING_ACTION_TRIPLE_CLICK = 3;
	/**
	 * Static, so every receiver instance shares it; each constructor call replaces it with
	 * whatever listener HeadsetManager holds at that moment.
	 */
	private static HeadsetManager.HeadsetListener mPlayerControl;
	/**
	 * Tap count from 0 to 3, where 0 means nothing is pending; message 0 always resets it to 0
	 * after dispatching.
	 */
	private static int mPendingAction;
	private static Handler mActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mPlayerControl != null) {
					// A count of 1 calls onConnect, 2 calls onDisconnect and 3 calls onMediaKey;
					// with a null listener the taps are dropped, but the count is still cleared.
					if (mPendingAction == PENDING_ACTION_CLICK) {
						mPlayerControl.onConnect();
					} else if (mPendingAction == PENDING_ACTION_DOUBLE_CLICK) {
						mPlayerControl.onDisconnect();
					} else if (mPendingAction == PENDING_ACTION_TRIPLE_CLICK) {
						mPlayerControl.onMediaKey();
					}
				}
				mPendingAction = 0;
				break;
			default:
				break;
			}
		}
	};

	public MusicIntentReceiver() {
		mPlayerControl = HeadsetManager.getInstance().getHeadSetListener();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String com = intent.getAction();
		if (TextUtils.equals(Intent.ACTION_MEDIA_BUTTON, com)) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event == null) {
				return;
			}

			int action = event.getAction();
			// Only key-up events pass, so one physical press is counted once, not twice.
			if (action != KeyEvent.ACTION_UP) {
				return;
			}

			int keycode = event.getKeyCode();

			DebugLog.debugLog("gejs", "mediaButton key:" + keycode);

			switch (keycode) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
				// 加延时处理连击
				if (mPendingAction == 0) {
					mActionHandler.removeMessages(0);
					mPendingAction++;
					mActionHandler.sendEmptyMessageDelayed(0, 500);

				} else if (mPendingAction == 1) {
					// double click
					mActionHandler.removeMessages(0);
					mPendingAction++;
					mActionHandler.sendEmptyMessageDelayed(0, 500);

				} else if (mPendingAction == 2) {
					// 三连击
					mActionHandler.removeMessages(0);
					mPendingAction++;
					mActionHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			// 点击
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				// Sent with no delay; a hook message that is still armed later finds the count
				// back at 0 and does nothing.
				mPendingAction = PENDING_ACTION_CLICK;
				mActionHandler.sendEmptyMessage(0);

				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				mPendingAction = PENDING_ACTION_DOUBLE_CLICK;
				mActionHandler.sendEmptyMessage(0);
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				mPendingAction = PENDING_ACTION_TRIPLE_CLICK;
				mActionHandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		} else if (TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, com)) {
			context.startService(new Intent(context, MusicPlayBackService.class));
		}
	}
}
