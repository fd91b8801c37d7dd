package com.landeza.novel.wxapi;

import android.content.Intent;

import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.db.DBManager;
import com.landeza.novel.mvp.presenter.WxEntryPresenter;
import com.landeza.novel.retrofit.OkHttpUtils;
import com.landeza.novel.ui.activity.LoginActivity;
import com.landeza.novel.ui.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;

import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private BaseReq sent;
    private BaseResp answer;

    /** WeChat itself is not installed: requests are recorded and its answer is handed to the entry screen. */
    @Before
    public void fakeWeChat() {
        BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent = (BaseReq) a[0];
            } else if (m.getName().equals("handleIntent") && answer != null) {
                ((IWXAPIEventHandler) a[1]).onResp(answer);
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    @After
    public void restoreClient() throws Exception {
        client(null);
    }

    private static void client(OkHttpClient client) throws Exception {
        Field f = OkHttpUtils.class.getDeclaredField("mClient");
        f.setAccessible(true);
        f.set(null, client);
    }

    private WXEntryActivity entry(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "authcode";
        answer = resp;
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
    }

    private static WxEntryPresenter presenter(WXEntryActivity wx) {
        WxEntryPresenter p = new WxEntryPresenter();
        p.attachView(wx);
        return p;
    }

    @Test
    public void loginSendsAuthRequestAndFailsWithoutWeChatSignInServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wechat_login).performClick();
        assertTrue(sent instanceof SendAuth.Req);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent).scope);

        // WeChat's sign-in server is absent: no name resolves, so nothing leaves this machine
        client(new OkHttpClient.Builder().dns(host -> {
            throw new UnknownHostException(host);
        }).build());
        WXEntryActivity wx = entry(BaseResp.ErrCode.ERR_OK);
        waitFor(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("登录失败"));
    }

    @Test
    public void deniedOrCancelledCloses() {
        assertTrue(entry(BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        assertTrue(entry(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
    }

    @Test
    public void weChatLoginStoresTheUserAndOpensTheTaskTab() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // the start-up visitor registration lands first, so it cannot overwrite the login
        waitFor(() -> !BaseApplication.getUser_2().getaccesstoken().isEmpty());
        presenter(wx).weChatLogin("", "", 2, 0, "", "读者", "");
        waitFor(() -> ShadowToast.showedToast("openid不能为空"));
        assertFalse(wx.isFinishing());

        presenter(wx).weChatLogin("wx-open-1", "", 2, 0, "", "读者", "http://127.0.0.1/icon/a.png");
        waitFor(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(2, BaseApplication.getUser_2().getaccesstype());
        assertEquals("读者", BaseApplication.getUser_2().getnickname());
        String token = DBManager.getInstance(RuntimeEnvironment.getApplication()).getUser().getaccesstoken();
        assertTrue(token.startsWith("u"));
        Intent main = shadowOf(wx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("showfragment", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindWechatToastsTheAnswer() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        presenter(wx).bindWechat("nobody", 0, "wx-open-2", "读者", "");
        waitFor(() -> ShadowToast.showedToast("用户不存在"));
        assertFalse(wx.isFinishing());

        waitFor(() -> !BaseApplication.getUser_2().getaccesstoken().isEmpty());
        presenter(wx).bindWechat(BaseApplication.getUser_2().getaccesstoken(), 0, "wx-open-2", "读者", "");
        waitFor(wx::isFinishing);
        assertTrue(ShadowToast.showedToast("微信绑定成功"));
        assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
    }
}
