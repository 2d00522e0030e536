/*
 * Keeps per-device login and init data in one preferences file through PrefsHelper. The init reply
 * is stored as Gson JSON and cached in initBean, which getInitBean loads lazily, and the switch
 * and limit getters read from that bean. saveLoginToken writes the login data and clearToken
 * erases it, while the access token and init reply stay. String values pass through the private
 * get and put, so null is stored as empty.
 */
package app.sdk.core.logic.token;

import android.content.Context;
import android.text.TextUtils;

import app.device.PrefsHelper;

import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.http.HttpConfig;

/**
 * The tokens and account of this device, kept in the preferences file "token_file": the access
 * token and reply of init/init, and the login of user/login.
 */
public class TokenLogic {
    private static final String FILE = "token_file";
    /**
     * In-memory copy of the init reply; only loadTokenInfo and saveInitData set it, and it stays
     * null until one of them finds or gets a bean.
     */
    private InitBean initBean;

    public void loadTokenInfo(Context context) {
        String json = get(context, "init_bean");
        // An empty stored string means no init reply was saved, so the cache stays null instead of
        // parsing.
        initBean = TextUtils.isEmpty(json) ? null : HttpConfig.HttpConfig.getGson().fromJson(json, InitBean.class);
    }

    public void saveInitData(Context context, String accessToken, InitBean bean) {
        put(context, "access_token", accessToken);
        // The bean is stored as JSON so that loadTokenInfo can rebuild it after a restart.
        put(context, "init_bean", HttpConfig.HttpConfig.getGson().toJson(bean));
        initBean = bean;
    }

    /**
     * Never null: before any init reply an empty bean stands for it.
     */
    public InitBean getInitBean(Context context) {
        if (initBean == null) {
            // Only a null cache triggers a read, so once a bean is loaded the preferences are not
            // read again; with nothing stored, the read repeats on every call.
            loadTokenInfo(context);
        }
        return initBean == null ? new InitBean() : initBean;
    }

    public void saveLoginToken(Context context, String loginToken, LoginBean bean) {
        put(context, "login_token", loginToken);
        // A null bean still stores the token but leaves the account fields as they were.
        if (bean != null) {
            put(context, "uuid", bean.getUuid());
            put(context, "username", bean.getUsername());
            put(context, "email", bean.getEmail());
            // login_type is written directly instead of through the string helper, and
            // getLoginType reads it back with getInt.
            PrefsHelper.getInstance().putValue(FILE, "login_type", bean.getAccount_type(), context);
        }
    }

    public void saveUuid(Context context, String uuid) {
        put(context, "uuid", uuid);
    }

    public void saveEmail(Context context, String email) {
        put(context, "email", email);
    }

    /**
     * Forgets the login; the device's access token and init reply stay.
     */
    public void clearToken(Context context) {
        for (String key : new String[]{"login_token", "uuid", "username", "email"}) {
            // Keys are overwritten with empty strings rather than removed, so the getters return
            // empty afterwards.
            put(context, key, "");
        }
        // After logout the login type reads as 0.
        PrefsHelper.getInstance().putValue(FILE, "login_type", 0, context);
    }

    public String getAccessToken(Context context) { return get(context, "access_token"); }

    public String getLoginToken(Context context) { return get(context, "login_token"); }

    public String getUuid(Context context) { return get(context, "uuid"); }

    public String getUserName(Context context) { return get(context, "username"); }

    public String getBindEmail(Context context) { return get(context, "email"); }

    /**
     * The bound email when there is one, else the user name.
     */
    public String getAccountName(Context context) {
        String email = getBindEmail(context);
        // For example, with an empty email and the user name guest1, the account name is guest1.
        return TextUtils.isEmpty(email) ? getUserName(context) : email;
    }

    public int getLoginType(Context context) {
        return PrefsHelper.getInstance().getInt(FILE, "login_type", context);
    }

    public String getUid(Context context) { return getInitBean(context).getUid(); }

    public int getEmailBindType(Context context) { return getInitBean(context).getEmail_bind_type(); }

    public int getBindCodeState(Context context) { return getInitBean(context).getBind_code_state(); }

    /** 0 hides Facebook login. */
    public int getFacebookLoginSwitch(Context context) { return getInitBean(context).getFacebook_switch(); }

    /** 0 hides guest login. */
    public int getTouristLoginSwitch(Context context) { return getInitBean(context).getTourist_switch(); }

    public int getMaxRegisterCount(Context context) { return getInitBean(context).getMax_register_count(); }

    public long getRegisterInterval(Context context) { return getInitBean(context).getRegister_interval(); }

    /**
     * The register count and time are only stored here; this class does not compare them with
     * getMaxRegisterCount or getRegisterInterval.
     */
    public int readRegisterCount(Context context) {
        return PrefsHelper.getInstance().getInt(FILE, "register_count", context);
    }

    public void saveRegisterCount(Context context, int count) {
        PrefsHelper.getInstance().putValue(FILE, "register_count", count, context);
    }

    public long getLastRegisterTime(Context context) {
        return PrefsHelper.getInstance().getLong(FILE, "register_time", context);
    }

    public void saveRegisterTime(Context context, long time) {
        PrefsHelper.getInstance().putValue(FILE, "register_time", time, context);
    }

    public String getFcmToken(Context context) { return get(context, "fcm_token"); }

    /**
     * The push token last reported for the user.
     */
    public String getSavedFcmToken(Context context, String uuid) { return get(context, "fcm_token_" + uuid); }

    /**
     * Tokens are keyed per user by appending the uuid, for example fcm_token_abc for uuid abc, so
     * switching accounts keeps each user's last reported token apart.
     */
    public void updateFcmToken(Context context, String fcmToken, String uuid) {
        put(context, "fcm_token_" + uuid, fcmToken);
    }

    /**
     * The player's invite link to share (commission/get-info's share_url).
     */
    public String getShareUrl(Context context) { return get(context, "share_url"); }

    public void saveShareUrl(Context context, String url) {
        put(context, "share_url", url);
    }

    private String get(Context context, String key) {
        // Every string read in this class goes through this one helper on token_file.
        return PrefsHelper.getInstance().getStringOrEmpty(FILE, key, context);
    }

    private void put(Context context, String key, String value) {
        // null becomes "", so a value cleared this way reads back as empty, not null.
        PrefsHelper.getInstance().putValue(FILE, key, value == null ? "" : value, context);
    }
}
