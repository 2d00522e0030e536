// Stand-in: APK-expansion downloader library. The proxy hands the client's messenger to the
// service, which then reports its state to it.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderServiceMarshaller {

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Message m = Message.obtain(null, DownloaderService.MSG_CLIENT_UPDATED);
				m.replyTo = clientMessenger;
				try {
					service.send(m);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
