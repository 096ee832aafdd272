/*
 * Shows toasts through the application context with a translucent style. General messages build a
 * new toast on every call. The network error toast is instead built once, kept in a static field
 * and reused. cancelAll clears every toast.
 */
package com.evrotia.go.music.utils;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.R;
import com.evrotia.go.music.ui.toast.Toast;
import com.evrotia.go.music.ui.toast.ToastStyle;

public class ToastUtils {
    /**
     * Set only on the first showNetworkErrorToast call and reused after that, with its message
     * text and 4000 duration fixed then.
     */
    private static Toast toast;

    public static void showToast(String msg, int duration) {
        Toast.makeToast(MusicGlobals.getAppContext(), msg, duration,
                ToastStyle.create(0, Toast.Animations.TRANSLUCENT)).show();
    }

    public static void showToastWithDuration(String msg, int duration, int gravity) {
        Toast.makeToastWithGravity(MusicGlobals.getAppContext(), msg, duration,
                ToastStyle.create(0, Toast.Animations.TRANSLUCENT), gravity).show();
    }

    public static void showNetworkErrorToast() {
        DebugLog.debugLog("hjf","showNetErrorToast");
        if (toast == null){
            toast = Toast.makeToast(MusicGlobals.getAppContext(),
                    MusicGlobals.getAppContext().getResources().getString(R.string.music_online_network_toast_text),
                    4000,
                    ToastStyle.create(0, Toast.Animations.TRANSLUCENT));
        }
        // Skips show while this same toast is still visible, so a burst of network errors shows it
        // once.
        if (toast.isShown()){
            DebugLog.debugLog("hjf","isShowing");
        }else {
            toast.show();
        }
    }

    public static void cancelToast(){
        Toast.cancelAll();
    }
}
