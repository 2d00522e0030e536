// Stand-in: APK-expansion downloader service. There is no licence server here: the licence check
// always refuses, so every start ends in STATE_FAILED_UNLICENSED, reported to the connected client.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Keeps the client messenger and the last state in static fields, so a client that registers after
 * onStartCommand still gets the stored state; 0 means no state yet.
 */
public abstract class DownloaderService extends Service {
	public static final int MSG_CLIENT_UPDATED = 1;
	public static final int MSG_STATE_CHANGED = 2;

	private static Messenger client;
	private static int state = 0;

	public static final Messenger MESSENGER = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CLIENT_UPDATED) {
				client = msg.replyTo;
				if (state != 0) {
					sendState();
				}
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		state = checkLicense(getPublicKey()) ? IDownloaderClient.STATE_COMPLETED
				: IDownloaderClient.STATE_FAILED_UNLICENSED;
		sendState();
		stopSelf();
		return START_NOT_STICKY;
	}

	/**
	 * No licence is ever granted.
	 */
	private boolean checkLicense(String publicKey) {
		return false;
	}

	private static void sendState() {
		if (client == null) {
			return;
		}
		try {
			client.send(Message.obtain(null, MSG_STATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return MESSENGER.getBinder();
	}
}
