/*
 * Shows a login page whose button starts WeChat authorization through the app-wide
 * BaseApplication.api object. A toast appears if the request cannot be sent.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;

public class LoginActivity extends BaseActivity {
    private final static String TAG="LoginActivity";

    Toolbar mToolBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar=view.findViewById(R.id.toolbar);
        initToolBar(mToolBar, getString(R.string.login_page_title));

        view.findViewById(R.id.btn_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weChatLogin();
            }
        });
    }

    //微信授权登录，结果由WXEntryActivity处理
    private void weChatLogin() {
        SendAuth.Req req=new SendAuth.Req();
        // snsapi_userinfo requests the scope that allows reading the user's profile, not only the
        // openid.
        req.scope="snsapi_userinfo";
        // WeChat returns this state with the authorization response, so the receiving side can
        // match it to this request.
        req.state="novel_login";
        // sendReq returns false when the request could not be handed to WeChat; only then is the
        // unavailable toast shown.
        boolean sent=BaseApplication.api.sendReq(req);
        MyLog.i(TAG,"weChatLogin,sent="+sent);
        if(!sent)
            ToastUtil.showToast(this, getString(R.string.login_wechat_unavailable));
    }
}
