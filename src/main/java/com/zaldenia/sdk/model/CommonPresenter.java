/*
 * Sends the SDK's account, policy, shop, friend, email and payment requests through a JSON API
 * client, with one public method per endpoint. Each method first asks ConfigManager whether the
 * network is usable; if not, it dismisses the view's dialog and returns without sending anything.
 * Otherwise it adds session values from the SDK token logic to the parameter map: the access token
 * always, and the login token and uuid for some endpoints. It also adds a millisecond timestamp,
 * wraps the map with RequestParams.buildParams, and passes the resulting API call and a result
 * name string to the inherited commonIViewReslut. The constructor sets jsonApi and context, which
 * every request method relies on.
 */
package com.zaldenia.sdk.model;

import android.content.Context;

import app.api.ApiService;
import app.net.RequestParams;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonPresenter extends CommonIViewPersenter{

    /**
     * Built once in the constructor against the server URL HttpConfig reports at that moment, so a
     * later URL change does not reach this instance. It is public and non-final, so outside code
     * can replace it; every request method reads it at call time.
     */
    public ApiService jsonApi;
    /**
     * Used only for the network check; the token and locale lookups use the application context
     * from SPGameSdk instead.
     */
    public Context context;

    /**
     * The view goes to the superclass. Methods later test the inherited baseView for null before
     * dismissing its dialog.
     */
    public CommonPresenter(IView iView,Context context) {
        super(iView);
        this.context = context;
        jsonApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), ApiService.class);
    }

    /**
     * Writes into the caller's map, so keys the caller set under the same names are overwritten.
     * The map must be mutable, since an unmodifiable map throws UnsupportedOperationException on
     * the first put.
     */
    public void register(Map<String,Object> param){
        // When this check fails, no request is made and commonIViewReslut is never called, so the
        // only effect the view sees is the dismissed dialog.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            // A presenter can have no view attached; without this check the offline path would
            // throw a NullPointerException.
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // Read at call time, so each request carries a fresh epoch-millisecond Long rather than a
        // value cached at construction.
        param.put("time",System.currentTimeMillis());
        // The string passed with the call names the result; renaming it affects any code that
        // matches on "registerResult".
        commonIViewReslut(jsonApi.register(RequestParams.buildParams(param)),"registerResult");
    }

    public void resetPassword(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.resetPassword(RequestParams.buildParams(param)),"resetPasswordResult");
    }

    /**
     * Takes no caller input and builds its own map. It sends the locale language under "lang" plus
     * the access token and timestamp, and reports under "userPolicyResult".
     */
    public void userPolicy(){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        Map<String,Object> param = new HashMap<>();
        param.put("lang", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.policy(RequestParams.buildParams(param)),"userPolicyResult");
    }

    /**
     * Adds all three session values: uuid, login_token and access_token. The result name here is
     * "shopInfo", with no "Result" suffix, unlike register.
     */
    public void shopInfo(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.shopInfo(RequestParams.buildParams(param)),"shopInfo");
    }

    /**
     * Same session values as shopInfo; the map goes to the exchangeGoods endpoint and reports
     * under "exchangeGoods".
     */
    public void exchangeGoods(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.exchangeGoods(RequestParams.buildParams(param)),"exchangeGoods");
    }

    /**
     * Same session values as shopInfo; the map goes to the scoreList endpoint and reports under
     * "scoreList".
     */
    public void scoreList(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.scoreList(RequestParams.buildParams(param)),"scoreList");
    }

    /**
     * Same session values as shopInfo; the map goes to the bindCode endpoint and reports under
     * "bindCode".
     */
    public void bindCode(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.bindCode(RequestParams.buildParams(param)),"bindCode");
    }

    /**
     * Same session values as shopInfo; the map goes to the friendList endpoint and reports under
     * "friendList".
     */
    public void friendList(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.friendList(RequestParams.buildParams(param)),"friendList");
    }

    /**
     * Adds login_token and access_token but no uuid, so any uuid must come from the caller's map.
     */
    public void bindEmail(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.bindEmail(RequestParams.buildParams(param)),"bindEmailResult");
    }

    /**
     * Calls the changePassword endpoint, but the result name keeps the string "chagePassword";
     * changing either spelling alone does not change the other.
     */
    public void chagePassword(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.changePassword(RequestParams.buildParams(param)),"chagePassword");
    }

    /**
     * Adds uuid, login_token and access_token, like shopInfo, and reports under "getInfo".
     */
    public void getInfo(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.getInfo(RequestParams.buildParams(param)),"getInfo");
    }

    /**
     * Sends the locale under the key "language", while userPolicy and pay use "lang" for the same
     * value.
     */
    public void findPassword(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        // Added after the timestamp. Since the map is keyed, the order of puts only matters when a
        // caller key collides with one of these.
        param.put("language",SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        commonIViewReslut(jsonApi.findPassword(RequestParams.buildParams(param)),"findPasswordResult");
    }

    /**
     * The result name comes from the caller, so the same login endpoint can report under different
     * names depending on who calls it.
     */
    public void login(Map<String,Object> param,String callBack){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.login(RequestParams.buildParams(param)),callBack);
    }

    /**
     * Builds a fresh map with only login_token, access_token and time; no caller data is sent.
     */
    public void logOut(){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        Map<String,Object> param = new HashMap<>();
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.logout(RequestParams.buildParams(param)),"logOutResult");
    }

    /**
     * Adds the app's package name from the application context along with both tokens. It calls
     * checkGooglePreRegister and reports under the caller-supplied name.
     */
    public void googleRegister(Map<String,Object> param,String callBack){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                ((IView) baseView).dismissDialog();
            }
            return;
        }
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        param.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        commonIViewReslut(jsonApi.checkGooglePreRegister(RequestParams.buildParams(param)),callBack);
    }

    /**
     * The session keys and package name go only into param. orderData is passed unchanged as a
     * separate argument to the two-argument buildParams.
     */
    public void googlePlayReceipt(Map<String,Object> param, String callBack, Map<String,Object> orderData){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                ((IView) baseView).dismissDialog();
            }
            return;
        }
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        param.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        // Uses the buildParams overload that takes two maps. How the two are combined is decided
        // inside RequestParams.
        commonIViewReslut(jsonApi.checkGooglePlayReceipt(RequestParams.buildParams(param,orderData)),callBack);
    }

    /**
     * Adds every session value the class uses (access_token, login_token, uuid) plus time and
     * lang, and posts to the pnotify endpoint under "payResult".
     */
    public void pay(Map<String,Object> param){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)){
            if (baseView!=null){
                ((IView) baseView).dismissDialog();
            }
            return;
        }
        param.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("time",System.currentTimeMillis());
        param.put("lang",SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        param.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));

        // keys that are not request parameters
        param.remove("$change");
        param.remove("serialVersionUID");
        // The removals must stay before buildParams. Moving them after it would let those keys
        // into the built request.
        commonIViewReslut(jsonApi.pnotify(RequestParams.buildParams(param)),"payResult");
    }

}
