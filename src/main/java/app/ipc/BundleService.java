/*
 * Defines a one-method Binder interface that sends a Bundle across processes and gets a Bundle
 * back. The stub decodes incoming transaction 1 and calls the local exchange, while the proxy
 * writes the argument, transacts and reads the reply Bundle. asInterface picks between them: an
 * object in the same process registered under the descriptor is used directly, and otherwise calls
 * go through a new proxy.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseBinderProxy;
import binder.BaseBinderStub;
import binder.ParcelHelper;

public interface BundleService extends IInterface {
    Bundle exchange(Bundle bundle) throws RemoteException;

    public static abstract class BundleServiceStub extends BaseBinderStub implements BundleService {
        public static BundleService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("x7.a");
            if (queryLocalInterface instanceof BundleService) {
                return (BundleService) queryLocalInterface;
            }
            return new BundleServiceProxy(iBinder);
        }

        @Override
        protected final boolean onTransact(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
            // Only transaction code 1 is handled; any other code is reported as not handled.
            if (i != 1) {
                return false;
            }
            Bundle exchange = exchange(ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
            parcel2.writeNoException();
            ParcelHelper.writeReplyParcelable(parcel2, exchange);
            return true;
        }

        public static class BundleServiceProxy extends BaseBinderProxy implements BundleService {
            BundleServiceProxy(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle exchange(Bundle bundle) throws RemoteException {
                Parcel data = obtainData();
                ParcelHelper.writeParcelable(data, bundle);
                Parcel reply = transactAndGetReply(data);
                Bundle bundle2 = ParcelHelper.readParcelable(reply, Bundle.CREATOR);
                // The reply is recycled only after the Bundle has been read, since reading needs
                // its contents.
                reply.recycle();
                return bundle2;
            }
        }
    }
}
