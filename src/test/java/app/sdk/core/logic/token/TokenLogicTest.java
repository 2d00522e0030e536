package app.sdk.core.logic.token;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenLogicTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initReplyOutlivesTheInstanceAndLogoutKeepsTheDeviceToken() {
        assertEquals(0, new TokenLogic().getInitBean(context).getStatus());
        InitBean init = new Gson().fromJson("{status:1,uid:'u1',email_bind_type:2,log_on:'1'}", InitBean.class);
        new TokenLogic().saveInitData(context, "access", init);
        LoginBean login = new Gson().fromJson("{uuid:'id9',username:'ann',account_type:2}", LoginBean.class);
        new TokenLogic().saveLoginToken(context, "login", login);

        TokenLogic tokens = new TokenLogic();
        tokens.loadTokenInfo(context);
        assertEquals("u1", tokens.getUid(context));
        assertEquals(2, tokens.getEmailBindType(context));
        assertEquals("id9", tokens.getUuid(context));
        assertEquals("ann", tokens.getAccountName(context));
        assertEquals(2, tokens.getLoginType(context));

        tokens.clearToken(context);
        assertEquals("", tokens.getLoginToken(context));
        assertEquals("", tokens.getUuid(context));
        assertEquals("access", tokens.getAccessToken(context));
    }
}
