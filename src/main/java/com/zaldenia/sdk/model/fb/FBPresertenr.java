/*
 * Builds signed-in requests for the Facebook activity endpoints and turns server activity lists
 * into display states. Each request method checks the RoleBean, logs any empty field but still
 * sends the request, adds uuid, login_token, access_token and a millisecond time from the SDK's
 * token logic, and passes the call to commonIViewReslut with a tag that the IView gets back.
 * Invited recipient ids are kept per role in a private SharedPreferences file. The size of that
 * set feeds both the invite request and the invite progress that getAwardList computes.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.net.RequestParams;
import app.api.ApiService;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FBPresertenr extends CommonIViewPersenter {
    /**
     * Created once per presenter against the SDK's API server URL; every request method below
     * sends through it.
     */
    public ApiService jsonApi;
    /**
     * Name of the SharedPreferences file that holds, under each role id key, the set of invited
     * recipient ids.
     */
    public String file_inviteAward="file_inviteaward";

    public FBPresertenr(IView iView) {
        super(iView);
        jsonApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), ApiService.class);
    }


    /**
     * Only a null RoleBean stops the request; an empty role_id or type is just logged and sent as
     * it is. The reply comes back tagged "activityList", and FBTools caches that list.
     */
    public void getActivityList(RoleBean roleBean){
        if(roleBean==null){
            Log.e("fbtool","rolebean为空");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())){
            Log.e("fbtool","role_id为空");
        }

        if(TextUtils.isEmpty(roleBean.getType())){
            Log.e("fbtool","type为空");
        }
        Map<String,Object> params=new HashMap<>();
        // The three token values are read from the application context on each call rather than
        // kept in this presenter.
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("role_id",roleBean.getRole_id());
        params.put("type",roleBean.getType());
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // Client time in milliseconds, sent with every request in this class.
        params.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.activityList(RequestParams.buildParams(params)),"activityList");
    }



    /**
     * Unlike the other requests, the reply tag comes from the caller, so FBTools passes "GETAWARD"
     * to route the answer. role_name and type are checked but not sent, while server_id is sent
     * without any check.
     */
    public void getAward(RoleBean roleBean,String tag){
        if(roleBean==null){

            Log.e("fbtool","rolebean为空");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())){
            Log.e("fbtool","role_id为空");
        }

        if(TextUtils.isEmpty(roleBean.getType())){
            Log.e("fbtool","type为空");
        }
        if(TextUtils.isEmpty(roleBean.getRole_name())){
            Log.e("fbtool","role_name为空");
        }
        if(TextUtils.isEmpty(roleBean.getActivity_id())){
            Log.e("fbtool","activity_id为空");
        }

        Map<String,Object> params=new HashMap<>();
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("role_id",roleBean.getRole_id());
        params.put("activity_id",roleBean.getActivity_id());
        params.put("server_id",roleBean.getServer_id());
        // Fixed platform value, sent only with award claims.
        params.put("platform","2");
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.getAward(RequestParams.buildParams(params)),tag);
    }



    /**
     * num is the total count of distinct recipients stored for the role, not the size of this one
     * invite. activity_id is checked but not sent.
     */
    public void invite(RoleBean roleBean,int num){
        if(roleBean==null){
            Log.e("fbtool","rolebean为空");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())){
            Log.e("fbtool","role_id为空");
        }


        if(TextUtils.isEmpty(roleBean.getActivity_id())){
            Log.e("fbtool","activity_id为空");
        }

        Map<String,Object> params=new HashMap<>();
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("role_id",roleBean.getRole_id());
        params.put("invite_num",num);
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.invite(RequestParams.buildParams(params)),"INVITE");
    }


    /**
     * Reports a like for the role's current activity_id; the reply arrives under the tag "Likes".
     */
    public void userLikes(RoleBean roleBean){
        if(roleBean==null){
            Log.e("fbtool","rolebean为空");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())){
            Log.e("fbtool","role_id为空");
        }


        if(TextUtils.isEmpty(roleBean.getActivity_id())){
            Log.e("fbtool","activity_id为空");
        }

        Map<String,Object> params=new HashMap<>();
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("role_id",roleBean.getRole_id());
        params.put("activity_id",roleBean.getActivity_id());
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.likes(RequestParams.buildParams(params)),"Likes");
    }


    /**
     * Sends the same parameters as userLikes, but to the share endpoint and with the tag "Share".
     */
    public void userShare(RoleBean roleBean){
        if(roleBean==null){
            Log.e("fbtool","rolebean为空");
            return;
        }
        if(TextUtils.isEmpty(roleBean.getRole_id())){
            Log.e("fbtool","role_id为空");
        }

        if(TextUtils.isEmpty(roleBean.getActivity_id())){
            Log.e("fbtool","activity_id为空");
        }

        Map<String,Object> params=new HashMap<>();
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("role_id",roleBean.getRole_id());
        params.put("activity_id",roleBean.getActivity_id());
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time",System.currentTimeMillis());
        commonIViewReslut(jsonApi.share(RequestParams.buildParams(params)),"Share");
    }


    /**
     * Counts the distinct recipient ids saved for the role; a role with nothing saved gives 0
     * through the empty default set.
     */
    public int getInviteCount(Context context,String roleid){
        SharedPreferences sharedPreferences=context.getSharedPreferences(file_inviteAward,Context.MODE_PRIVATE);
        Set<String> set=sharedPreferences.getStringSet(roleid,new HashSet<>());
        return set.size();
    }


    /**
     * Updates each item in place and returns the same list. Finished items get status 2; the
     * others get status 1 or 0 from their state. id names the item the server just acted on: a
     * claimable item (state "1") becomes finished, and a pending item (state "0") becomes
     * claimable. Passing 0 matches no item unless an item has id 0. A null list is returned as
     * null.
     */
    public List<ActivityBean>getAwardList(List<ActivityBean>list, int invite, Context context, RoleBean roleBean, int id){
        //type 为3 是邀请好友的情况
        if(list!=null){
            // 0 means the caller has no server count, so the locally stored recipient count is
            // used instead; this reads roleBean, so roleBean must not be null here.
            if(invite==0)
                invite=getInviteCount(context,roleBean.getRole_id());
            for(ActivityBean activityBean:list){



                // A finished item is settled and skips all further checks, even when its id
                // matches.
                if(TextUtils.equals("1",activityBean.getFinish())){
                    activityBean.setStatus(2);
                    continue;
                }

                if(TextUtils.equals("1",activityBean.getState())){
                   if(id==activityBean.getId()){
                       activityBean.setFinish("1");
                       activityBean.setStatus(2);
                   }else{
                       activityBean.setStatus(1);
                   }
                }else if(TextUtils.equals("0",activityBean.getState())){
                    if(id==activityBean.getId()){
                        activityBean.setStatus(1);
                        activityBean.setState("1");
                    } else{
                        // Types 1 and 2 stay at status 0 until the server marks them; types other
                        // than 1, 2 and 3 keep whatever status they already had.
                        if(TextUtils.equals("1",activityBean.getType())||TextUtils.equals("2",activityBean.getType())){
                            activityBean.setStatus(0);
                        }else if(TextUtils.equals("3",activityBean.getType())){
                            // Example: target "5" with invite 3 leaves 2, so the item gets status
                            // 0 and "3/5". With invite 6 it leaves -1, so it gets status 1, state
                            // "1" and "5/5", which caps the shown count at the target. A
                            // non-numeric target throws NumberFormatException.
                            int target=Integer.valueOf(activityBean.getTarget());
                            if((target-invite)<=0){
                                activityBean.setStatus(1);
                                activityBean.setState("1");
                                activityBean.setInvitedStr(target+"/"+target);
                            }else{
                                activityBean.setStatus(0);
                                activityBean.setState("0");
                                activityBean.setInvitedStr(invite+"/"+target);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Merges the new recipient ids with the ones already stored, so an id invited twice counts
     * once. Example: stored {a, b} plus [b, c] saves {a, b, c} and sends invite_num 3.
     */
    public void saveInviteAwardData(Context context, List<String> list, RoleBean roleBean){
        SharedPreferences sharedPreferences=context.getSharedPreferences(file_inviteAward,Context.MODE_PRIVATE);
        // Building a new set and adding the stored one into it leaves the set returned by
        // getStringSet unmodified, as SharedPreferences requires.
        Set<String> set=new HashSet<>(list);
        Set<String> saveset=sharedPreferences.getStringSet(roleBean.getRole_id(),new HashSet<>());
        set.addAll(saveset);
        // apply writes to disk asynchronously, but it updates the in-memory value at once, so a
        // later getInviteCount sees the merged set.
        sharedPreferences.edit().putStringSet(roleBean.getRole_id(),set).apply();
        invite(roleBean,set.size());
    }

}
