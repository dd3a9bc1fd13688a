/*
 * Base class for the service-side binder. asInterface turns a binder into the interface, and
 * onTransact unpacks parcels written by ServiceDownloadProxy and calls the matching abstract
 * method. The result is written back in the order the proxy reads it.
 */
package com.evvirex.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载服务的 Binder 存根，把跨进程调用分发到 IServiceDownload 的各个方法。
 */
public abstract class ServiceDownloadStub extends Binder implements IServiceDownload {

	public ServiceDownloadStub() {
		// Registers this object under the descriptor, so queryLocalInterface in the same process
		// returns it directly.
		this.attachInterface(this, "com.evvirex.client.download.IServiceDownload");
	}

	public static IServiceDownload asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// In the service's own process this finds the stub itself, and calls go straight to it;
		// from another process it is null, and a proxy wraps the binder.
		IInterface localInterface = obj.queryLocalInterface("com.evvirex.client.download.IServiceDownload");
		if (localInterface instanceof IServiceDownload) {
			return (IServiceDownload) localInterface;
		} else {
			return new ServiceDownloadProxy(obj);
		}
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {

		switch (code) {
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.evvirex.client.download.IServiceDownload");
			return true;
		}
		case 1: {
			parcel.enforceInterface("com.evvirex.client.download.IServiceDownload");
			// Arguments are read in the order the proxy wrote them: url, title, file name.
			long _result = this.startDownload(parcel.readString(), parcel.readString(), parcel.readString());
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}
		case 2: {
			parcel.enforceInterface("com.evvirex.client.download.IServiceDownload");
			this.pauseDownload(parcel.readString());
			reply.writeNoException();
			return true;
		}
		case 3: {
			parcel.enforceInterface("com.evvirex.client.download.IServiceDownload");
			this.cancelDownload(parcel.readString());
			reply.writeNoException();
			return true;
		}
		case 4: {
			parcel.enforceInterface("com.evvirex.client.download.IServiceDownload");
			long _result = this.queryStatus(parcel.readString());
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}
		case 5: {
			parcel.enforceInterface("com.evvirex.client.download.IServiceDownload");
			long _result = this.queryProgress(parcel.readString());
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}


		}

		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, parcel, reply, flags);
	}

}
