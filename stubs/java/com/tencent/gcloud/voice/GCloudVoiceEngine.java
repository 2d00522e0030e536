// Stand-in: Tencent GCloud Voice engine. init accepts the context and reports success (0).
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
	private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return INSTANCE;
	}

	public int init(Context context, Activity activity) {
		return 0;
	}
}
