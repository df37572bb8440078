/*
 * Stand-in for Google Play's in-app billing interface (IInAppBillingService, version 3), which no
 * registry serves. It holds only the two calls the app makes, marshalled over a Binder the way an
 * AIDL interface is, so a bound service can answer them locally or from another process.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * Only these two calls are numbered here, from FIRST_CALL_TRANSACTION up; Google Play's
         * interface also holds isBillingSupported, getSkuDetails and consumePurchase, and there
         * getBuyIntent is FIRST_CALL_TRANSACTION + 2 and getPurchases + 3, so these codes do not
         * match it.
         */
        static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION;
        static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService)
                return (IInAppBillingService) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != GET_PURCHASES && code != GET_BUY_INTENT)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            Bundle result = code == GET_PURCHASES
                    ? getPurchases(data.readInt(), data.readString(), data.readString(), data.readString())
                    : getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }

        static class Proxy implements IInAppBillingService {
            IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return call(GET_PURCHASES, apiVersion, packageName, type, continuationToken);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                return call(GET_BUY_INTENT, apiVersion, packageName, sku, type, developerPayload);
            }

            Bundle call(int code, int apiVersion, String... strings) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    for (String s : strings)
                        data.writeString(s);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
