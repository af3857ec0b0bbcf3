/*
 * The interface of IsolatedService, a service run in an isolated process. Written as the Android
 * interface compiler writes it from the interface definition:
 *   interface IIsolatedService { boolean isMagiskPresent(); }
 */
package com.jalvozo.sdk;

/**
 * Callers get an instance from Stub.asInterface on the binder that a bound service hands back, and
 * the service side subclasses Stub to implement isMagiskPresent.
 */
public interface IIsolatedService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.jalvozo.sdk.IIsolatedService {
        private static final java.lang.String DESCRIPTOR = "com.jalvozo.sdk.IIsolatedService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalvozo.sdk.IIsolatedService interface, generating a
         * proxy if needed.
         */
        public static com.jalvozo.sdk.IIsolatedService asInterface(android.os.IBinder obj) {
            // A null binder, for example when no service is bound, gives null rather than a proxy,
            // so callers must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when the binder lives in this process,
            // because the constructor attached it; calls then go straight to it with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.jalvozo.sdk.IIsolatedService) {
                return (com.jalvozo.sdk.IIsolatedService) iin;
            }
            return new com.jalvozo.sdk.IIsolatedService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and answering with
                // DESCRIPTOR lets the caller check which interface it reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_isMagiskPresent: {
                    // enforceInterface rejects a parcel whose token differs from DESCRIPTOR, which
                    // the proxy always writes first.
                    data.enforceInterface(descriptor);
                    boolean _result = this.isMagiskPresent();
                    // The reply layout is fixed as an exception header followed by the boolean as
                    // an int, and the proxy reads them back in that order.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.jalvozo.sdk.IIsolatedService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isMagiskPresent() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    // The interface token must come before any arguments so that the stub's
                    // enforceInterface check passes.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the call is not one-way, so transact blocks until the service
                    // has filled the reply.
                    mRemote.transact(Stub.TRANSACTION_isMagiskPresent, _data, _reply, 0);
                    // readException rethrows an exception the service reported, before any result
                    // is read.
                    _reply.readException();
                    // Any nonzero int counts as true; the stub writes 1 for true and 0 for false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Proxy and stub both switch on this code, so any renumbering must stay the same on both
         * sides.
         */
        static final int TRANSACTION_isMagiskPresent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public boolean isMagiskPresent() throws android.os.RemoteException;
}
