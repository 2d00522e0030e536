/*
 * Turns an input stream into an org.json object or array by reading it fully into a string through
 * StringTools, then parsing it. A read failure leaves the string empty, which then fails to parse,
 * so callers get null rather than an exception whenever reading or parsing fails.
 */
package com.ucweb.db.xlib.tools;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {


    public static JSONObject inputStream2Json(InputStream inputStream) {
        String jsnStr = "";
        try {
            jsnStr = StringTools.InputStreamTOString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsnObject = null;
        try {
            // Text that is not a JSON object, including an empty string, gives null here.
            jsnObject = new JSONObject(jsnStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsnObject;
    }

    public static JSONArray inputStream2JsonArray(InputStream inputStream) {
        String jsnStr = "";
        try {
            jsnStr = StringTools.InputStreamTOString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray jsnArray = null;
        try {
            jsnArray = new JSONArray(jsnStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsnArray;
    }
}
