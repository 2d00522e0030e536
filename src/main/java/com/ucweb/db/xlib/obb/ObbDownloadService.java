/*
 * Downloader service that gives the library its public key and salt from ObbConstant and names
 * AlarmReceiver as its alarm receiver.
 */
package com.ucweb.db.xlib.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloadService extends DownloaderService {
	@Override
	public String getPublicKey() {
		return ObbConstant.APP_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return ObbConstant.SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return AlarmReceiver.class.getName();
	}
}
