package com.evrotia.go.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the playback service, with its own Stub and Proxy like MusicPlayCallBack.
 * MusicPlayerClient calls it. Each method's comment says what it does.
 */
public interface MusicPlaybackService extends IInterface {

    public static abstract class MusicPlaybackStub extends Binder implements MusicPlaybackService {
        private static final String DESCRIPTOR = "com.evrotia.go.music.IMusicPlaybackService";
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_moveQueueItem = 2;
        static final int TRANSACTION_enqueueTracks = 3;
        static final int TRANSACTION_play = 4;
        static final int TRANSACTION_pause = 5;
        static final int TRANSACTION_playAt = 6;
        static final int TRANSACTION_deleteTrack = 7;
        static final int TRANSACTION_setEqualizerPreset = 8;
        static final int TRANSACTION_getState = 9;
        static final int TRANSACTION_removeFromQueue = 10;
        static final int TRANSACTION_setRepeatMode = 11;
        static final int TRANSACTION_setShuffleEnabled = 12;
        static final int TRANSACTION_setVolume = 13;
        static final int TRANSACTION_setLoopRange = 14;
        static final int TRANSACTION_isPlaying = 15;
        static final int TRANSACTION_getAudioSessionId = 16;
        static final int TRANSACTION_seekTo = 17;
        static final int TRANSACTION_getPosition = 18;
        static final int TRANSACTION_setSleepTimer = 19;
        static final int TRANSACTION_getDurationMillis = 20;
        static final int TRANSACTION_setOutputDevice = 21;
        static final int TRANSACTION_getVolume = 22;
        static final int TRANSACTION_getBufferedPosition = 23;
        static final int TRANSACTION_getPlaylistId = 24;
        static final int TRANSACTION_getTrackTitle = 25;
        static final int TRANSACTION_next = 26;
        static final int TRANSACTION_previous = 27;
        static final int TRANSACTION_getQueueLength = 28;
        static final int TRANSACTION_getTextAt = 29;
        static final int TRANSACTION_getShuffleMode = 30;
        static final int TRANSACTION_getRepeatCount = 31;
        static final int TRANSACTION_getValueAt = 32;
        static final int TRANSACTION_stopPlayback = 33;
        static final int TRANSACTION_clearQueue = 34;
        static final int TRANSACTION_toggleFavorite = 35;
        static final int TRANSACTION_reloadLibrary = 36;
        static final int TRANSACTION_getCodecId = 37;
        static final int TRANSACTION_refreshPlaylists = 38;
        static final int TRANSACTION_clearCache = 39;
        static final int TRANSACTION_setQueueChanged = 40;
        static final int TRANSACTION_getNumberOfBands = 41;
        static final int TRANSACTION_getBandLevelRange = 42;

        private static class Proxy implements MusicPlaybackService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(MusicPlayCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void moveQueueItem(int index, int playlist) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(playlist);
                    remote.transact(TRANSACTION_moveQueueItem, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enqueueTracks(int index, int playlist) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(playlist);
                    remote.transact(TRANSACTION_enqueueTracks, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_play, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void playAt(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    remote.transact(TRANSACTION_playAt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteTrack(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_deleteTrack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEqualizerPreset(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setEqualizerPreset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeFromQueue(int preset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(preset);
                    remote.transact(TRANSACTION_removeFromQueue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRepeatMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setRepeatMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setShuffleEnabled(boolean looping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(looping ? 1 : 0);
                    remote.transact(TRANSACTION_setShuffleEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(float volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(volume);
                    remote.transact(TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLoopRange(int band, int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(band);
                    data.writeInt(level);
                    remote.transact(TRANSACTION_setLoopRange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAudioSessionId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPosition, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSleepTimer(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_setSleepTimer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getDurationMillis() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDurationMillis, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOutputDevice(int timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(timeout);
                    remote.transact(TRANSACTION_setOutputDevice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVolume, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getBufferedPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBufferedPosition, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlaylistId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlaylistId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTrackTitle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTrackTitle, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void next() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_next, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void previous() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_previous, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getQueueLength() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getQueueLength, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTextAt(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_getTextAt, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getShuffleMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getShuffleMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getRepeatCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getRepeatCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getValueAt(int band) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(band);
                    remote.transact(TRANSACTION_getValueAt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopPlayback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopPlayback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearQueue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearQueue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void toggleFavorite() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_toggleFavorite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reloadLibrary() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reloadLibrary, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCodecId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCodecId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshPlaylists() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_refreshPlaylists, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearCache() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearCache, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setQueueChanged(boolean changed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(changed ? 1 : 0);
                    remote.transact(TRANSACTION_setQueueChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getNumberOfBands() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getNumberOfBands, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int[] getBandLevelRange() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBandLevelRange, data, reply, 0);
                    reply.readException();
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public MusicPlaybackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when in-process, else a Proxy.
         */
        public static MusicPlaybackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof MusicPlaybackService)) {
                return new Proxy(obj);
            }
            return (MusicPlaybackService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(MusicPlayCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_moveQueueItem:
                    data.enforceInterface(DESCRIPTOR);
                    moveQueueItem(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_enqueueTracks:
                    data.enforceInterface(DESCRIPTOR);
                    enqueueTracks(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_play:
                    data.enforceInterface(DESCRIPTOR);
                    play();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_playAt:
                    data.enforceInterface(DESCRIPTOR);
                    playAt(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deleteTrack:
                    data.enforceInterface(DESCRIPTOR);
                    deleteTrack(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setEqualizerPreset:
                    data.enforceInterface(DESCRIPTOR);
                    setEqualizerPreset(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getState:
                    data.enforceInterface(DESCRIPTOR);
                    int getStateResult = getState();
                    reply.writeNoException();
                    reply.writeInt(getStateResult);
                    return true;
                case TRANSACTION_removeFromQueue:
                    data.enforceInterface(DESCRIPTOR);
                    removeFromQueue(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRepeatMode:
                    data.enforceInterface(DESCRIPTOR);
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setShuffleEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    setShuffleEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVolume:
                    data.enforceInterface(DESCRIPTOR);
                    setVolume(data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLoopRange:
                    data.enforceInterface(DESCRIPTOR);
                    setLoopRange(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isPlayingResult = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(isPlayingResult ? 1 : 0);
                    return true;
                case TRANSACTION_getAudioSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    int getAudioSessionIdResult = getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(getAudioSessionIdResult);
                    return true;
                case TRANSACTION_seekTo:
                    data.enforceInterface(DESCRIPTOR);
                    seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPosition:
                    data.enforceInterface(DESCRIPTOR);
                    long getPositionResult = getPosition();
                    reply.writeNoException();
                    reply.writeLong(getPositionResult);
                    return true;
                case TRANSACTION_setSleepTimer:
                    data.enforceInterface(DESCRIPTOR);
                    setSleepTimer(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDurationMillis:
                    data.enforceInterface(DESCRIPTOR);
                    long getDurationMillisResult = getDurationMillis();
                    reply.writeNoException();
                    reply.writeLong(getDurationMillisResult);
                    return true;
                case TRANSACTION_setOutputDevice:
                    data.enforceInterface(DESCRIPTOR);
                    setOutputDevice(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getVolume:
                    data.enforceInterface(DESCRIPTOR);
                    float getVolumeResult = getVolume();
                    reply.writeNoException();
                    reply.writeFloat(getVolumeResult);
                    return true;
                case TRANSACTION_getBufferedPosition:
                    data.enforceInterface(DESCRIPTOR);
                    long getBufferedPositionResult = getBufferedPosition();
                    reply.writeNoException();
                    reply.writeLong(getBufferedPositionResult);
                    return true;
                case TRANSACTION_getPlaylistId:
                    data.enforceInterface(DESCRIPTOR);
                    int getPlaylistIdResult = getPlaylistId();
                    reply.writeNoException();
                    reply.writeInt(getPlaylistIdResult);
                    return true;
                case TRANSACTION_getTrackTitle:
                    data.enforceInterface(DESCRIPTOR);
                    String getTrackTitleResult = getTrackTitle();
                    reply.writeNoException();
                    reply.writeString(getTrackTitleResult);
                    return true;
                case TRANSACTION_next:
                    data.enforceInterface(DESCRIPTOR);
                    next();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_previous:
                    data.enforceInterface(DESCRIPTOR);
                    previous();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getQueueLength:
                    data.enforceInterface(DESCRIPTOR);
                    int getQueueLengthResult = getQueueLength();
                    reply.writeNoException();
                    reply.writeInt(getQueueLengthResult);
                    return true;
                case TRANSACTION_getTextAt:
                    data.enforceInterface(DESCRIPTOR);
                    String getTextAtResult = getTextAt(data.readInt());
                    reply.writeNoException();
                    reply.writeString(getTextAtResult);
                    return true;
                case TRANSACTION_getShuffleMode:
                    data.enforceInterface(DESCRIPTOR);
                    int getShuffleModeResult = getShuffleMode();
                    reply.writeNoException();
                    reply.writeInt(getShuffleModeResult);
                    return true;
                case TRANSACTION_getRepeatCount:
                    data.enforceInterface(DESCRIPTOR);
                    int getRepeatCountResult = getRepeatCount();
                    reply.writeNoException();
                    reply.writeInt(getRepeatCountResult);
                    return true;
                case TRANSACTION_getValueAt:
                    data.enforceInterface(DESCRIPTOR);
                    int getValueAtResult = getValueAt(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(getValueAtResult);
                    return true;
                case TRANSACTION_stopPlayback:
                    data.enforceInterface(DESCRIPTOR);
                    stopPlayback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearQueue:
                    data.enforceInterface(DESCRIPTOR);
                    clearQueue();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_toggleFavorite:
                    data.enforceInterface(DESCRIPTOR);
                    toggleFavorite();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reloadLibrary:
                    data.enforceInterface(DESCRIPTOR);
                    reloadLibrary();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCodecId:
                    data.enforceInterface(DESCRIPTOR);
                    int getCodecIdResult = getCodecId();
                    reply.writeNoException();
                    reply.writeInt(getCodecIdResult);
                    return true;
                case TRANSACTION_refreshPlaylists:
                    data.enforceInterface(DESCRIPTOR);
                    refreshPlaylists();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearCache:
                    data.enforceInterface(DESCRIPTOR);
                    clearCache();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setQueueChanged:
                    data.enforceInterface(DESCRIPTOR);
                    setQueueChanged(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getNumberOfBands:
                    data.enforceInterface(DESCRIPTOR);
                    int getNumberOfBandsResult = getNumberOfBands();
                    reply.writeNoException();
                    reply.writeInt(getNumberOfBandsResult);
                    return true;
                case TRANSACTION_getBandLevelRange:
                    data.enforceInterface(DESCRIPTOR);
                    int[] getBandLevelRangeResult = getBandLevelRange();
                    reply.writeNoException();
                    reply.writeIntArray(getBandLevelRangeResult);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Sets the callback that receives the player's events.
     */
    void registerCallback(MusicPlayCallBack callback) throws RemoteException;

    /**
     * Makes the queue entry at index the current track of the given playlist and prepares it without starting it.
     */
    void moveQueueItem(int index, int playlist) throws RemoteException;

    /**
     * Plays the queue entry at index as part of the given playlist.
     */
    void enqueueTracks(int index, int playlist) throws RemoteException;

    /**
     * Pauses playback.
     */
    void play() throws RemoteException;

    /**
     * Resumes the current track, or starts the queue when there is none.
     */
    void pause() throws RemoteException;

    /**
     * Seeks the current track to position, in milliseconds.
     */
    void playAt(int position) throws RemoteException;

    /**
     * Plays the queue entry at index in the current playlist.
     */
    void deleteTrack(int index) throws RemoteException;

    /**
     * Sets the repeat mode: 0 off, 1 the whole queue, 2 the current track.
     */
    void setEqualizerPreset(int mode) throws RemoteException;

    /**
     * 0 when nothing is loaded, 1 while playing, 2 while paused.
     */
    int getState() throws RemoteException;

    /**
     * Applies an equalizer preset.
     */
    void removeFromQueue(int preset) throws RemoteException;

    /**
     * Sets the play mode: 0 sequential, 1 repeat all, 2 shuffle, 3 repeat one.
     */
    void setRepeatMode(int mode) throws RemoteException;

    /**
     * Turns repeating the current track on or off.
     */
    void setShuffleEnabled(boolean looping) throws RemoteException;

    /**
     * Sets the music volume, 0 to 1.
     */
    void setVolume(float volume) throws RemoteException;

    /**
     * Sets an equalizer band level in millibels.
     */
    void setLoopRange(int band, int level) throws RemoteException;

    /**
     * Whether a track is playing.
     */
    boolean isPlaying() throws RemoteException;

    /**
     * The queue index of the current track.
     */
    int getAudioSessionId() throws RemoteException;

    /**
     * Tells the player the queue index of its current track after the queue changed.
     */
    void seekTo(int index) throws RemoteException;

    /**
     * Playback position in milliseconds.
     */
    long getPosition() throws RemoteException;

    /**
     * Removes the queue entry at index.
     */
    void setSleepTimer(int index) throws RemoteException;

    /**
     * Duration of the current track in milliseconds.
     */
    long getDurationMillis() throws RemoteException;

    /**
     * Pauses playback after timeout milliseconds; 0 or less cancels.
     */
    void setOutputDevice(int timeout) throws RemoteException;

    /**
     * Playback speed.
     */
    float getVolume() throws RemoteException;

    /**
     * How far the current track is loaded, in milliseconds.
     */
    long getBufferedPosition() throws RemoteException;

    /**
     * The player's audio session id.
     */
    int getPlaylistId() throws RemoteException;

    /**
     * The path of the current track.
     */
    String getTrackTitle() throws RemoteException;

    /**
     * Skips to the next track on the user's request.
     */
    void next() throws RemoteException;

    /**
     * Skips to the previous track on the user's request.
     */
    void previous() throws RemoteException;

    /**
     * The repeat mode: 0 off, 1 the whole queue, 2 the current track.
     */
    int getQueueLength() throws RemoteException;

    /**
     * The name of equalizer preset index.
     */
    String getTextAt(int index) throws RemoteException;

    /**
     * The play mode: 0 sequential, 1 repeat all, 2 shuffle, 3 repeat one.
     */
    int getShuffleMode() throws RemoteException;

    /**
     * 1 while shuffling, else 0.
     */
    int getRepeatCount() throws RemoteException;

    /**
     * The level of equalizer band, in millibels.
     */
    int getValueAt(int band) throws RemoteException;

    /**
     * Moves on to the next track as the play mode says, and stops after the last.
     */
    void stopPlayback() throws RemoteException;

    /**
     * Moves back to the previous track as the play mode says.
     */
    void clearQueue() throws RemoteException;

    /**
     * Adds the current track to the favourites, or removes it from them.
     */
    void toggleFavorite() throws RemoteException;

    /**
     * Stops playback and empties the queue.
     */
    void reloadLibrary() throws RemoteException;

    /**
     * The number of tracks in the queue.
     */
    int getCodecId() throws RemoteException;

    /**
     * Turns shuffle on.
     */
    void refreshPlaylists() throws RemoteException;

    /**
     * Turns shuffle off.
     */
    void clearCache() throws RemoteException;

    /**
     * Marks the queue as changed, so the next play loads its track again.
     */
    void setQueueChanged(boolean changed) throws RemoteException;

    /**
     * The number of equalizer bands, 0 without an equalizer.
     */
    int getNumberOfBands() throws RemoteException;

    /**
     * The lowest and the highest equalizer band level, in millibels.
     */
    int[] getBandLevelRange() throws RemoteException;
}
