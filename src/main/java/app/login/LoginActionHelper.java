/*
 * Serves the login screen in two ways. loginWithFacebook creates a CallbackManager, registers a
 * callback with the Facebook LoginManager and starts the login. The activity's result must then be
 * passed to handleActivityResult, which feeds it to that manager so the callback fires. On success
 * the token goes to the presenter's login under the tag facebookResult, while cancel and error go
 * back to the fragment. showLoginHistory rebuilds a list of rows from the loginData array of a
 * JSON object.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountStore;
import app.login.ui.LoginFragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * LoginFragment's Facebook login and its list of saved accounts.
 */
public class LoginActionHelper {
    /**
     * Null until loginWithFacebook runs; each login creates a new one.
     */
    public CallbackManager callbackManager;

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login has started are ignored instead of failing on a
        // null manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands off to the Facebook SDK; its token is then sent to user/login, answered under "facebookResult".
     */
    public void loginWithFacebook(Activity activity, final CommonPresenter presenter, final LoginFragment fragment) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                Map<String, Object> map = new HashMap<>();
                map.put("login_type", AccountStore.loginTypes[1]);
                // The server gets the Facebook user id and token rather than a password.
                map.put("fb_id", accessToken.getUserId());
                map.put("fb_token", accessToken.getToken());
                presenter.login(map, "facebookResult");
            }

            @Override
            public void onCancel() {
                // Cancel only closes the fragment's dialog; no error is shown.
                fragment.dismissDialog();
            }

            @Override
            public void onError(FacebookException error) {
                // Errors use code 0 and the same facebookResult tag as the success path, so the
                // fragment can match both to one request.
                fragment.failData(0, error.getMessage(), "facebookResult");
            }
        });
        // Only public_profile is requested; the result comes back through the activity result and
        // handleActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile"));
    }

    /**
     * Fills historyList with the saved accounts: a tap on one puts it into the email box, its delete
     * button (id sp_img_login_info_delete, the account as tag) goes to the fragment's listener.
     */
    public void showLoginHistory(Context context, final EditText etEmail, final EditText etPassword, LinearLayout llEmail,
                                 JsonObject mapLogin, View.OnClickListener listener, final LinearLayout historyList) {
        // Old rows are removed first, so repeated calls do not duplicate entries.
        historyList.removeAllViews();
        JsonArray loginData = mapLogin.getAsJsonArray("loginData");
        // A missing or empty loginData array hides the list and stops here.
        if (loginData == null || loginData.size() == 0) {
            historyList.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < loginData.size(); i++) {
            JsonObject account = loginData.get(i).getAsJsonObject();
            // Each entry must have an email field; if it is missing, get returns null and the call
            // to getAsString throws.
            final String email = account.get("email").getAsString();
            // Inflating with attachToRoot false applies the parent's layout params, and addView
            // below attaches the row.
            View row = LayoutInflater.from(context).inflate(R.layout.sp_login_history_item, historyList, false);
            TextView emailView = row.findViewById(R.id.sp_txt_login_info);
            emailView.setText(email);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etEmail.setText(email);
                    // Choosing an account clears the password box and hides the list.
                    etPassword.setText(null);
                    historyList.setVisibility(View.GONE);
                }
            });
            View delete = row.findViewById(R.id.sp_img_login_info_delete);
            // The JSON entry rides on the delete view's tag, so the one shared listener can tell
            // which account to act on.
            delete.setTag(account);
            delete.setOnClickListener(listener);
            historyList.addView(row);
        }
        // Reached only when at least one row was added.
        historyList.setVisibility(View.VISIBLE);
    }
}
