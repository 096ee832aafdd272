/*
 * Defines a Binder remote interface for playback commands (stop, pause, volume, seek, skip, repeat
 * mode, a range query and a track-index notice) along with its marshalling code. The side that
 * carries out the commands extends Stub. asInterface gives callers either that local object or a
 * Proxy, which writes each call into a Parcel and sends it under a transaction code.
 * Stub.onTransact reads the same values in the same order and calls the implementation, so the
 * codes and the argument order in Proxy and onTransact must stay in step.
 */
package com.evrotia.go.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MusicPlayCallBack extends IInterface {

    public static abstract class Stub extends Binder implements MusicPlayCallBack {
        /**
         * Written as the interface token on every call and checked by enforceInterface on receipt;
         * both ends must use the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.evrotia.go.music.IMusicPlayCallBack";
        /**
         * Each method has its own code from 1 to 9. Proxy sends on these codes and onTransact
         * dispatches on them, so a code must match on both sides of the call.
         */
        static final int TRANSACTION_isInRange = 7;
        static final int TRANSACTION_pause = 2;
        static final int TRANSACTION_seekTo = 4;
        static final int TRANSACTION_setRepeatMode = 6;
        static final int TRANSACTION_setVolume = 3;
        static final int TRANSACTION_skipNext = 5;
        static final int TRANSACTION_skipPrevious = 8;
        static final int TRANSACTION_stop = 1;
        static final int TRANSACTION_onTrackIndexChanged = 9;

        private static class Proxy implements MusicPlayCallBack {
            /**
             * The binder of the other side; every call goes through its transact.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void skipPrevious() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: transact blocks until the remote side
                    // has written its reply.
                    remote.transact(TRANSACTION_skipPrevious, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, so remote
                    // failures surface here as exceptions.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInRange(int start, int end) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // start is written before end, and onTransact reads them in that order.
                    data.writeInt(start);
                    data.writeInt(end);
                    remote.transact(TRANSACTION_isInRange, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int and any nonzero value means true, so a reply
                    // of 1 gives true and 0 gives false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRepeatMode(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_setRepeatMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void skipNext() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_skipNext, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    remote.transact(TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(float value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a float, so onTransact must read it with readFloat and not readInt.
                    data.writeFloat(value);
                    remote.transact(TRANSACTION_setVolume, data, reply, 0);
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
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackIndexChanged(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_onTrackIndexChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and is a
         * MusicPlayCallBack, the object itself is returned and calls become direct Java calls.
         * Otherwise a new Proxy wraps the binder and each call becomes a transaction.
         */
        public static MusicPlayCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof MusicPlayCallBack)) {
                return new Proxy(obj);
            }
            return (MusicPlayCallBack) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the isInRange result, which is written back as 1 or 0.
            boolean stop;
            switch (code) {
                case TRANSACTION_stop /*1*/:
                    // Rejects a parcel whose interface token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    // Marks the reply as having no exception; the Proxy's readException checks
                    // this before it reads any result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVolume /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    setVolume(data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_seekTo /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_skipNext /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    skipNext();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRepeatMode /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isInRange /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt gets start and
                    // the second gets end, matching the order the Proxy wrote them.
                    boolean _result = isInRange(data.readInt(), data.readInt());
                    reply.writeNoException();
                    if (_result) {
                        stop = true;
                    } else {
                        stop = false;
                    }
                    // Written after writeNoException because the Proxy reads the exception header
                    // first and this int second.
                    reply.writeInt(stop ? 1 : 0);
                    return true;
                case TRANSACTION_skipPrevious /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    skipPrevious();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTrackIndexChanged /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    onTrackIndexChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                // This code carries no interface token. It is answered with the descriptor alone,
                // so a caller can learn which interface this binder serves.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed go to Binder's own handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean isInRange(int i, int i2) throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int i) throws RemoteException;

    void setRepeatMode(int i) throws RemoteException;

    void setVolume(float f) throws RemoteException;

    void skipNext() throws RemoteException;

    void skipPrevious() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * The queue index of the track that is being prepared.
     */
    void onTrackIndexChanged(int i) throws RemoteException;
}
