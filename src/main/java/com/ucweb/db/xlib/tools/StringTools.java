/*
 * Small string helpers: one drains an InputStream into a UTF-8 string, and the other turns a flat
 * string map into JSON object text.
 */
package com.ucweb.db.xlib.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class StringTools {

	private final String TAG = StringTools.class.getSimpleName();

	public static final int BUFFER_SIZE = 1024;

	public static String InputStreamTOString(InputStream in) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		try {
			// Reads up to 1024 bytes per pass until end of stream; the finally block closes the
			// stream even if a read fails.
			while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
				outStream.write(data, 0, count);
		} finally {
			in.close();
		}
		return new String(outStream.toByteArray(), "UTF-8");
	}

	/**
	 * Unlike the static helper, this is an instance method; each map entry becomes one string
	 * property, so {a=1} gives {"a":"1"}.
	 */
	public String map2JsonString(Map<String, String> map) throws JSONException {
		Log.v(TAG, " i am the defCreateSid!");
		JSONObject json = new JSONObject();
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			json.put(entry.getKey(), entry.getValue());
		}
		return json.toString();
	}
}
