/*
 * Tests WeChat sign-in and account binding through WXEntryActivity while WeChat is absent.
 * fakeWeChat puts a dynamic Proxy in BaseApplication.api that records the request sent and, when
 * handleIntent is called, gives the queued answer to the activity's handler. entry() queues an
 * answer and builds the activity, which receives it while it is being created. logIn runs the
 * whole flow from the login screen's button and reads back the user that DBManager stored. Server
 * requests run in the background, so tests poll with waitFor and check toasts and started intents.
 */
package com.landeza.novel.wxapi;

import android.content.Intent;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.LoginToAppBean;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.db.DBManager;
import com.landeza.novel.ui.activity.LoginActivity;
import com.landeza.novel.ui.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private BaseReq sent;
    private BaseResp answer;

    /** WeChat itself is not installed: requests are recorded and its answer is handed to the entry screen. */
    @Before
    public void fakeWeChat() {
        // Handles every IWXAPI method: those returning boolean get true and all others get null.
        BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent = (BaseReq) a[0];
            } else if (m.getName().equals("handleIntent") && answer != null) {
                ((IWXAPIEventHandler) a[1]).onResp(answer);
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    /** WeChat hands the entry screen its answer to the sign-in request, with this code. */
    private WXEntryActivity entry(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The answer stays queued for every later handleIntent until a test sets it back to null.
        answer = resp;
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
    }

    /** The login screen's WeChat button, then WeChat's OK with this code: the app's requests run to login.php. */
    private UserBean logIn(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wechat_login).performClick();
        assertTrue(sent instanceof SendAuth.Req);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent).scope);
        WXEntryActivity wx = entry(BaseResp.ErrCode.ERR_OK, code);
        // The login request runs in the background, so the test waits until the entry screen
        // finishes.
        waitFor(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        Intent main = shadowOf(wx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("showfragment", 0));
        // A successful login also finishes the login screen that started it.
        assertTrue(login.isFinishing());
        return DBManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    @Test
    public void weChatSignInLogsInTheUserOfThatCode() {
        // the start-up visitor registration lands first, so it cannot overwrite the login
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        UserBean first = logIn("code-a");
        // The account for a code has a token beginning with "u", access type 2 and a nickname
        // beginning with 微信用户.
        assertTrue(first.getaccesstoken().startsWith("u"));
        assertEquals(2, first.getaccesstype());
        assertTrue(first.getnickname().startsWith("微信用户"));

        // A different code gives a different account, while repeating code-a gives the first
        // account back.
        UserBean other = logIn("code-b");
        assertNotEquals(first.getaccesstoken(), other.getaccesstoken());
        assertNotEquals(first.getnickname(), other.getnickname());
        UserBean again = logIn("code-a");
        assertEquals(first.getaccesstoken(), again.getaccesstoken());
        assertEquals(first.getnickname(), again.getnickname());
    }

    @Test
    public void deniedOrCancelledCloses() {
        // Denied and cancelled answers finish the screen during setup, so no wait is needed.
        assertTrue(entry(BaseResp.ErrCode.ERR_AUTH_DENIED, "").isFinishing());
        assertTrue(entry(BaseResp.ErrCode.ERR_USER_CANCEL, "").isFinishing());
    }

    /** WeChat's error answer to a bad code, then a refused login: each says 登录失败 or why, and closes. */
    @Test
    public void aFailedSignInClosesTheScreen() {
        // An empty code gets WeChat's error answer, which is shown as 登录失败 with no next screen.
        WXEntryActivity wx = entry(BaseResp.ErrCode.ERR_OK, "");
        waitFor(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertNull(shadowOf(wx).getNextStartedActivity());

        answer = null;
        // With no queued answer this screen receives nothing, and the refusal is passed straight
        // to showWeChatMessage.
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // Gson reads JSON leniently here, so the single quotes parse.
        refused.showWeChatMessage(new Gson().fromJson("{'errno':0,'errmsg':'openid不能为空'}", LoginToAppBean.class));
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.showedToast("openid不能为空"));
    }

    @Test
    public void weChatSignInWithoutTheLoginScreenBindsTheCurrentUser() {
        waitFor(() -> !BaseApplication.getCurrentUser().getaccesstoken().isEmpty());
        UserBean user = BaseApplication.getCurrentUser();
        String token = user.getaccesstoken();
        // The token is changed on the object getCurrentUser returns, and the binding request uses
        // it, as the 用户不存在 answer shows.
        user.setaccesstoken("nobody");
        WXEntryActivity wx = entry(BaseResp.ErrCode.ERR_OK, "code-c");
        waitFor(() -> ShadowToast.showedToast("用户不存在"));
        assertTrue(wx.isFinishing());
        assertNull(shadowOf(wx).getNextStartedActivity());

        // With the real token restored, the same code binds and the main screen opens.
        user.setaccesstoken(token);
        wx = entry(BaseResp.ErrCode.ERR_OK, "code-c");
        waitFor(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("微信绑定成功"));
        assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
    }
}
