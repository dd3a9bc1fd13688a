/*
 * Keeps ServiceDownloadManager.service in step with the binding: on connect it sets a local object
 * or a proxy built from the binder, and on disconnect it sets null, so callers of getService must
 * handle null.
 */
package com.evvirex.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceConnectionImpl implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        ServiceDownloadManager.service = ServiceDownloadStub.asInterface(service);
    }


    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ServiceDownloadManager.service = null;
    }
}
