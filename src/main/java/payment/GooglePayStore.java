/*
 * Stores payment state as strings through PrefsHelper. The pay key, goods id and a JSON list of
 * orders live in the prefFileName file, and a registration map lives in a separate
 * "googleregister_data" file. Orders are kept as one object of the form {"jsonOrder":[...]}:
 * saveOrder appends to it, removeOrder writes it back without entries whose flow_order_id matches,
 * and getOrders returns the parsed array. Methods that take no Context use the SDK application's
 * context from SPGameSdk.GAME_SDK.
 */
package payment;

import android.content.Context;
import android.text.TextUtils;

import app.device.PrefsHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;

import java.util.HashMap;
import java.util.Map;

public class GooglePayStore {

    /**
     * Name of the prefs file that holds the pay key, goods id and order list; the registration
     * data uses a different file.
     */
    public String prefFileName = "gp_file";
    public String payKeyName = "gp_key";
    public String goodsIdKey = "goods_id";
    public String orderIdKey = "sdk_orderId";
    public String amountKey = "sdk_amount";
    /**
     * Key whose value is the whole order-list JSON; saveOrder, removeOrder and getOrders each read
     * or rewrite the full string.
     */
    public String detailKey = "sdk_detail";

    public String getPayKey(Context context) {
        return PrefsHelper.getInstance().getStringOrEmpty(prefFileName, payKeyName, context);
    }

    /**
     * Clears the file that saveRegisterData writes and getRegisterData reads, so getRegisterData
     * returns null afterwards.
     */
    public void clearRegisterData() {
        PrefsHelper.getInstance().clearPrefs("googleregister_data", SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }

    public void saveGoodsId(Context context, String id) {
        PrefsHelper.getInstance().putValue(prefFileName, goodsIdKey, id, context);
    }

    public void saveOrder(Map<String, Object>map) {
        // Round-trips the map through Gson to get a mutable JsonObject, so orderTime (milliseconds
        // since the epoch) and uid can be added. For example, {flow_order_id: "A1"} becomes
        // {"flow_order_id":"A1","orderTime":...,"uid":...}, and removeOrder later matches on that
        // flow_order_id.
        String m2Json = HttpConfig.HttpConfig.getGson().toJson(map);
        JsonObject mapJson = HttpConfig.HttpConfig.getGson().fromJson(m2Json, JsonObject.class);
        mapJson.addProperty("orderTime", System.currentTimeMillis());
        mapJson.addProperty("uid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        String json = PrefsHelper.getInstance().getStringOrEmpty(prefFileName, detailKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        // With nothing stored yet, this starts a new wrapper {"jsonOrder":[entry]}. Otherwise the
        // entry is appended to the stored array and the whole object is written back, so entries
        // keep insertion order and duplicates are kept.
        if(TextUtils.isEmpty(json)) {
            JsonObject jsonObject = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(mapJson);
            jsonObject.add("jsonOrder", jsonArray);
            PrefsHelper.getInstance().putValue(prefFileName, detailKey, jsonObject.toString(), SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        }else {
            JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(json, JsonObject.class);
            JsonArray jsonArray = jsonObject.getAsJsonArray("jsonOrder");
            jsonArray.add(mapJson);
            jsonObject.add("jsonOrder", jsonArray);
            PrefsHelper.getInstance().putValue(prefFileName, detailKey, jsonObject.toString(), SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        }
    }

    public void removeOrder(String orderId) {
        String json = PrefsHelper.getInstance().getStringOrEmpty(prefFileName, detailKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        // An empty store, a null parse or a missing jsonOrder array leaves the prefs untouched.
        if(!TextUtils.isEmpty(json)) {
            JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(json, JsonObject.class);
            if(jsonObject != null) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("jsonOrder");
                if(jsonArray != null) {
                    JsonArray newArray = new JsonArray();
                    for(JsonElement jsonElement : jsonArray) {
                        JsonObject tempObject = jsonElement.getAsJsonObject();
                        // Keeps every entry whose flow_order_id differs, so all entries with that
                        // id are dropped, not only the first. For example, [A1, B2, A1] minus A1
                        // leaves [B2], and an unknown id rewrites the list unchanged.
                        if(!TextUtils.equals(tempObject.get("flow_order_id").getAsString(), orderId)) {
                            newArray.add(tempObject);
                        }
                    }
                    jsonObject.add("jsonOrder", newArray);
                    PrefsHelper.getInstance().putValue(prefFileName, detailKey, jsonObject.toString(), SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
                }
            }
        }
    }

    /**
     * Reads the same value as getGoodsIdFor, using the SDK application's context instead of one
     * supplied by the caller.
     */
    public String getGoodsId() {
        return PrefsHelper.getInstance().getStringOrEmpty(prefFileName, goodsIdKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }

    public String getGoodsIdFor(Context context) {
        return PrefsHelper.getInstance().getStringOrEmpty(prefFileName, goodsIdKey, context);
    }

    public void savePayKey(Context context, String payKey) {
        PrefsHelper.getInstance().putValue(prefFileName, payKeyName, payKey, context);
    }

    /**
     * Replaces any earlier value under googleregister_key with the map serialized to JSON.
     */
    public void saveRegisterData(Map<String, Object>map) {
        String m2Json = HttpConfig.HttpConfig.getGson().toJson(map);
        PrefsHelper.getInstance().putValue("googleregister_data", "googleregister_key", m2Json, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }

    /**
     * Returns null when nothing is stored or the text parses to null. Otherwise it returns the
     * array from a fresh parse, so changing it does not change what is stored.
     */
    public JsonArray getOrders() {
        String json = PrefsHelper.getInstance().getStringOrEmpty(prefFileName, detailKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        if(TextUtils.isEmpty(json)) {
            return null;
        }
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(json, JsonObject.class);
        if(jsonObject == null) {
            return null;
        }
        JsonArray jsonArray = jsonObject.getAsJsonArray("jsonOrder");
        return jsonArray;
    }

    public String getOrderId(Context context) {
        return PrefsHelper.getInstance().getStringOrEmpty(prefFileName, orderIdKey, context);
    }

    /**
     * Every value is converted with getAsString, so an Integer 100 saved by saveRegisterData comes
     * back as the String "100". Returns null when nothing is stored or the parse gives null.
     */
    public Map<String, Object> getRegisterData() {
        String m2Json = PrefsHelper.getInstance().getStringOrEmpty("googleregister_data", "googleregister_key", SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        if(TextUtils.isEmpty(m2Json)) {
            return null;
        }
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(m2Json, JsonObject.class);
        if(jsonObject == null) {
            return null;
        }
        Map<String, Object> map2 = new HashMap<>();
        for(String key : jsonObject.keySet()) {
            map2.put(key, jsonObject.get(key).getAsString());
        }
        return map2;
    }
}
