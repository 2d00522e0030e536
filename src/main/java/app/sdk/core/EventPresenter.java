/*
 * Sends one analytics event to the API server. commitEvent flattens the event name, its values,
 * the player's server and role details and the current account tokens into one parameter map. It
 * builds the request through RequestParams and hands the resulting call to the inherited
 * commonIViewReslut under the tag "commitData", which handles the outcome for the view.
 */
package app.sdk.core;

import android.text.TextUtils;

import app.net.RequestParams;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.Map;

public class EventPresenter extends CommonIViewPersenter {

    /**
     * JSON API client for the event endpoint, created once per presenter against the configured
     * API server URL.
     */
    public EventApi eventApi;

    public EventPresenter(IView iView) {
        super(iView);
        eventApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), EventApi.class);
    }

    public void commitEvent(String eventName, Map<String, Object> eventValues, String serverId, String serverName, String roleName, String roleLevel, String roleId) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", eventName);
        // The values map is sent as a single JSON string, not as nested fields; Gson turns a null
        // map into the text "null".
        params.put("event_value", HttpConfig.HttpConfig.getGson().toJson(eventValues));
        // Empty role/server fields are reported as "no"
        params.put("server_id", (TextUtils.isEmpty(serverId)) ? "no" : serverId);
        params.put("server_name", (TextUtils.isEmpty(serverName)) ? "no" : serverName);
        params.put("role_name", (TextUtils.isEmpty(roleName)) ? "no" : roleName);
        params.put("role_level", (TextUtils.isEmpty(roleLevel)) ? "no" : roleLevel);
        params.put("role_id", (TextUtils.isEmpty(roleId)) ? "no" : roleId);
        // Account identifiers are read from the SDK's token logic on every call, so each event
        // carries the login state current at send time.
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("username", SPGameSdk.GAME_SDK.getTokenLogic().getUserName(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // Client clock in epoch milliseconds, stored as a Long rather than a string.
        params.put("time", System.currentTimeMillis());
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        commonIViewReslut(eventApi.commitData(RequestParams.buildParams(params)), "commitData");
    }

}
