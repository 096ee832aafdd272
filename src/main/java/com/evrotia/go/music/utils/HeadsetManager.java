package com.evrotia.go.music.utils;

/**
 * Holds the one listener that headset button presses go to (the playback service registers
 * itself). MusicIntentReceiver counts the presses: one press calls onConnect, two onDisconnect,
 * three onMediaKey.
 */
public class HeadsetManager {

    public interface HeadsetListener {
        void onConnect();

        void onDisconnect();

        void onMediaKey();
    }

    private static HeadsetManager sInstance;

    private volatile HeadsetListener headsetListener;

    public static synchronized HeadsetManager getInstance() {
        if (sInstance == null) {
            sInstance = new HeadsetManager();
        }
        return sInstance;
    }

    /**
     * Null until a listener is set.
     */
    public HeadsetListener getHeadSetListener() {
        return headsetListener;
    }

    public void setHeadSetListener(HeadsetListener listener) {
        headsetListener = listener;
    }
}
