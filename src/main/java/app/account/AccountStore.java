/*
 * Stores the last login (account, password, login type, last username, update time) and a short
 * list of remembered account emails as one JSON object. Every write goes through saveInfo, which
 * puts the full JSON in private preferences and a copy in two external-storage files, then asks
 * the SDK singleton to reload its data. Reads go through readStoredInfo, which prefers the
 * preferences copy and falls back to the external directory file; loadInfoObject and getLoginInfo
 * parse that text. Each change reads, edits and rewrites the whole object, so a call sees only
 * what was saved before it.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.device.FileUtil;
import app.device.PrefsHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AccountStore {

    /**
     * Names the login type both as a stored JSON property and as a key in the map that
     * parseSavedInfo returns.
     */
    public static String loginTypeKey = "login_type";

    /**
     * Index 0, "login", is the type whose password saveInfo drops from the external copies;
     * saveLogin keeps its remembered-account list only for the same literal.
     */
    public static String[] loginTypes =
        {
           "login", "facebook", "tourist"
        }
        ;
    /**
     * Name of the preferences file; the whole JSON text is kept there under usernameKey, which
     * also names the account entry in parseSavedInfo's map.
     */
    public String autoFileName = "auto_file";
    public String usernameKey = "username";
    public String passwordKey = "password";
    /**
     * Used only as a map key: parseSavedInfo fills it with the time of reading, not with the
     * stored UpdateTime.
     */
    public String timeKey = "time";
    public String lastUsernameKey = "username_key";

    /**
     * Missing account, password or last-username fields become empty strings, but login_type is
     * read with no presence check, so the stored JSON must contain it; returns null when Gson
     * yields no object.
     */
    private Map<String, Object> parseSavedInfo(String saveInfo) {
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(saveInfo, JsonObject.class);
        Map<String, Object> objectMap = null;
        if (jsonObject != null) {
            objectMap = new HashMap<>();
            objectMap.put(usernameKey, jsonObject.get("LastLoginAccount") == null ? "" : jsonObject.get("LastLoginAccount").getAsString());
            objectMap.put(passwordKey, jsonObject.get("LastLoginPassword") == null ? "" : jsonObject.get("LastLoginPassword").getAsString());
            objectMap.put(loginTypeKey, jsonObject.get(loginTypeKey).getAsString());
            objectMap.put(timeKey, System.currentTimeMillis());
            objectMap.put(lastUsernameKey, jsonObject.has(lastUsernameKey) ? jsonObject.get(lastUsernameKey).getAsString() : "");
        }
        return objectMap;
    }

    /**
     * Returns null when neither preferences nor the external file hold any text, otherwise the map
     * built by parseSavedInfo.
     */
    public Map<String, Object> getLoginInfo(Context context) {
        Map<String, Object> info = null;
        String data = readStoredInfo(context);
        if (!TextUtils.isEmpty(data)) {
            info = parseSavedInfo(data);
        }
        return info;
    }

    /**
     * The full JSON text, password included, is written to preferences first; this is the copy
     * readStoredInfo prefers.
     */
    public void saveInfo(Context context, JsonObject jsonObject) {
        PrefsHelper.getInstance().putValue(autoFileName, usernameKey, jsonObject.toString(), context);
        // The copies on external storage, which other apps can read, leave an account login's
        // password out; the guest and Facebook placeholders stay, so a guest still logs in on its
        // own after a reinstall.
        JsonObject sharedObject = jsonObject.deepCopy();
        // The deep copy lets the password be removed without changing the caller's object; when
        // login_type is missing, nothing is removed.
        if (jsonObject.has(loginTypeKey) && TextUtils.equals(jsonObject.get(loginTypeKey).getAsString(), loginTypes[0])) {
            sharedObject.remove("LastLoginPassword");
        }
        // getBytes uses the platform default charset, the same one readStoredInfo decodes with
        // through new String(data).
        byte[] data
            =
            new StringBuffer().append(sharedObject.toString()).toString().getBytes()
            ;
        FileUtil.saveToExternalCache(data, "info", context);
        FileUtil.saveToExternalDir(
            context,
            data,
            "zaldenia/data/" + context.getPackageName(),
            "info"
        );
        // Runs only after all three copies are written.
        SPGameSdk.GAME_SDK.loadData();
    }

    /**
     * Merges into the stored object instead of replacing it, so fields not set here survive, such
     * as loginData when the type is not "login"; an empty password keeps the one saved before.
     */
    public void saveLogin(
        Context context,
        final String account,
        String password,
        String loginType,
        String lastUsername
    ) {
        String content = readStoredInfo(context);
        JsonObject jsonObject
            =
            HttpConfig.HttpConfig.getGson().fromJson(content, JsonObject.class)
            ;
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        jsonObject.addProperty("LastLoginAccount", account);
        if (!TextUtils.isEmpty(password)) {
            jsonObject.addProperty("LastLoginPassword", password);
        }
        jsonObject.addProperty(lastUsernameKey, lastUsername);
        jsonObject.addProperty(loginTypeKey, loginType);
        jsonObject.addProperty("UpdateTime", System.currentTimeMillis());
        // Example of the remembered list: stored [a, b, c] with account d gives [d, a, b]; with
        // account b it gives [b, a, c], because the old b entry is skipped and the cap of 3 ends
        // the loop.
        if (TextUtils.equals(loginType, "login")) {
            JsonArray loginData = jsonObject.getAsJsonArray("loginData");
            if (loginData == null) {
                loginData = new JsonArray();
            }
            JsonArray jsonArray = new JsonArray();

            // 当前账户排在最前, 最多保留 3 个账户
            JsonObject currentAccount = new JsonObject();
            currentAccount.addProperty("email", account);
            jsonArray.add(currentAccount);

            // Each stored entry must have an email field; the size check runs on every pass,
            // including passes that skip an entry.
            for (int i = 0; i < loginData.size(); i++) {
                JsonObject jsonElement = loginData.get(i).getAsJsonObject();
                if (!TextUtils.equals(
                    jsonElement.get("email").getAsString(),
                    account
                )) {
                    jsonArray.add(jsonElement);
                }
                if (jsonArray.size() == 3) {
                    break;
                }
            }

            jsonObject.add("loginData", jsonArray);
        }

        saveInfo(context, jsonObject);
    }

    /**
     * Uses the application context from the SDK singleton and expects loadInfoObject to return an
     * object, which holds when the stored text is empty or a JSON object.
     */
    public void updatePassword(final String password) {
        JsonObject jsonObject
            =
            loadInfoObject(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())
            ;
        jsonObject.addProperty("LastLoginPassword", password);
        jsonObject.addProperty("UpdateTime", System.currentTimeMillis());
        saveInfo(
            SPGameSdk.GAME_SDK.getApplication().getApplicationContext(),
            jsonObject
        );
    }

    /**
     * 移除 账户
     */
    public boolean removeAccount(Context context, final String account) {
        // Returns true when no remembered accounts remain; for example, removing a from [a, b]
        // saves [b] and returns false. The last-login fields stay as they are, even when they name
        // the removed account.
        JsonObject jsonObject = loadInfoObject(context);
        if (jsonObject != null) {
            JsonArray loginData = jsonObject.getAsJsonArray("loginData");
            JsonArray jsonArray = new JsonArray();
            if (loginData != null) {
                for (int i = 0; i < loginData.size(); i++) {
                    if (!TextUtils.equals(
                        loginData.get(i).getAsJsonObject().get("email").getAsString(),
                        account
                    )) {
                        jsonArray.add(loginData.get(i).getAsJsonObject());
                    }
                }
            }
            jsonObject.add("loginData", jsonArray);
            saveInfo(context, jsonObject);
            return jsonArray.size() == 0;
        }
        // Reached only when the stored text is not empty but Gson returns no object; nothing is
        // saved in that case.
        return true;
    }


    /**
     * Empty text gives a fresh empty object for callers to fill; non-empty text that Gson maps to
     * no object gives null.
     */
    public JsonObject loadInfoObject(Context context) {
        String content = readStoredInfo(context);
        JsonObject jsonObject = TextUtils.isEmpty(content) ?
            new JsonObject() :
            HttpConfig.HttpConfig.getGson().fromJson(content, JsonObject.class)
            ;
        return jsonObject;
    }

    /**
     * Clears the last-login fields only when they name this account and leaves loginData alone;
     * LastLoginAccount is read with no presence check, so it must exist.
     */
    public void clearLogin(String account) {
        JsonObject jsonObject
            =
            loadInfoObject(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())
            ;
        String accountInfo = jsonObject.get("LastLoginAccount").getAsString();
        if (TextUtils.equals(accountInfo, account)) {
            jsonObject.addProperty("LastLoginAccount", "");
            jsonObject.addProperty("LastLoginPassword", "");
            jsonObject.addProperty(lastUsernameKey, "");
            jsonObject.addProperty(loginTypeKey, "");
            jsonObject.addProperty("UpdateTime", System.currentTimeMillis());
            saveInfo(
                SPGameSdk.GAME_SDK.getApplication().getApplicationContext(),
                jsonObject
            );
        }
    }

    /**
     * Preferences win; the external directory file is read only when they hold nothing, for
     * example after app data is cleared. The external cache copy that saveInfo writes is not read
     * here.
     */
    public String readStoredInfo(Context context) {
        String result
            =
            PrefsHelper
                .getInstance()
                .getStringOrEmpty(autoFileName, usernameKey, context)
            ;
        if (TextUtils.isEmpty(result)) {
            byte[] data
                =
                FileUtil.readFile(
                    context,
                    FileUtil.getExternalStoragePath() +
                        File.separator +
                        "zaldenia/data/" +
                        context.getPackageName() + "/info"
                )
                ;
            // When the file is missing as well, the preferences value is returned as it is.
            if (data != null) {
                result = new String(data);
            }
        }
        return result;
    }

    /**
     * Unlike clearLogin, this clears the fields without checking the account and needs no existing
     * fields; loginData is kept.
     */
    public void clearLoginInfo(Context context) {
        JsonObject jsonObject = loadInfoObject(context);
        jsonObject.addProperty("LastLoginAccount", "");
        jsonObject.addProperty("LastLoginPassword", "");
        jsonObject.addProperty(lastUsernameKey, "");
        jsonObject.addProperty(loginTypeKey, "");
        jsonObject.addProperty("UpdateTime", System.currentTimeMillis());
        saveInfo(context, jsonObject);
    }

}
