/*
 * Client-side binder proxy, used when the service lives in another process. Each method writes the
 * interface token and its arguments into a request parcel and calls transact with a fixed code
 * from 1 to 5. These codes match the cases in ServiceDownloadStub.onTransact. The method then
 * rethrows any exception the other side reported and, where the method has a result, reads it as a
 * long.
 */
package com.evvirex.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 代理类
 *
 */
final class ServiceDownloadProxy implements IServiceDownload {
    private IBinder remote;

    ServiceDownloadProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final long startDownload(String sourceUrl, String title, String fileName) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the descriptor the stub checks with enforceInterface, and the
            // strings must be written in the order the stub reads them.
            request.writeInterfaceToken("com.evvirex.client.download.IServiceDownload");
            request.writeString(sourceUrl);
            request.writeString(title);
            request.writeString(fileName);
            // Flag 0 makes this a blocking two-way call that waits for the reply.
            remote.transact(1, request, reply, 0);
            // This must be read before the result, because the stub writes the no-exception marker
            // first.
            reply.readException();
            return reply.readLong();
        } finally {
            // Both parcels come from the shared pool and are returned in finally, even when
            // transact or readException throws.
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final void pauseDownload(String downloadId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.evvirex.client.download.IServiceDownload");
            request.writeString(downloadId);
            remote.transact(2, request, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final void cancelDownload(String downloadId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.evvirex.client.download.IServiceDownload");
            request.writeString(downloadId);
            remote.transact(3, request, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final long queryStatus(String downloadId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.evvirex.client.download.IServiceDownload");
            request.writeString(downloadId);
            remote.transact(4, request, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final long queryProgress(String downloadId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.evvirex.client.download.IServiceDownload");
            request.writeString(downloadId);
            remote.transact(5, request, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    /**
     * Returns the remote binder that was passed to ServiceDownloadStub.asInterface.
     */
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

}
