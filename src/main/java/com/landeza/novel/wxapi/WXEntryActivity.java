/*
 * Handles WeChat SDK callbacks and turns a successful authorization into a server login or an
 * account binding. onCreate attaches the presenter and passes the launching intent to
 * BaseApplication.api, which calls back onReq or onResp on this handler. onResp chains two HTTP
 * GETs: the code is exchanged for an access token and openid, then those fetch the profile, which
 * goes to the presenter. Whether it logs in or binds depends on whether a LoginActivity is
 * present. The presenter answers through showWeChatMessage or showBindWeChatMessage.
 */
package com.landeza.novel.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.LoginToAppBean;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.mvp.contract.WxEntryContract;
import com.landeza.novel.mvp.presenter.WxEntryPresenter;
import com.landeza.novel.retrofit.OkHttpUtils;
import com.landeza.novel.ui.activity.LoginActivity;
import com.landeza.novel.ui.activity.MainActivity;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements WxEntryContract.View, IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Created with the field and never reassigned; it is attached in onCreate and detached in
	 * onDestroy.
	 */
	private WxEntryPresenter mPresenter = new WxEntryPresenter();
	/**
	 * sex holds the raw profile value, and userSex holds the mapped value sent for login.
	 */
	private int sex;
	private int userSex;
	/**
	 * Filled in step by step by the two chained request callbacks; the second request reads access
	 * and openId after the first sets them.
	 */
	private String access,openId,nickName,unionid;

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.i(TAG,"onCreate");
		if (mPresenter != null) {
			mPresenter.attachView(this);
		}
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
			// handleIntent dispatches to onReq or onResp. A false return finishes the activity at
			// once, and exceptions are only printed.
			if (!BaseApplication.api.handleIntent(getIntent(), this)) {
			    finish();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public void onResp(BaseResp resp) {
		MyLog.i(TAG,"onRep:"+resp.errCode);
		// Denied, cancelled and unrecognised codes close the screen. An OK authorization response
		// starts the token exchange, and an OK share response closes the screen.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
					String code = ((SendAuth.Resp) (resp)).code;
					getAccessToken(code);
				} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					finish();
				}
				break;
			default:
                finish();
				break;
		}
	}

	/**
	 * Builds the URL that exchanges the authorization code. Its callback parses the token and
	 * openid, then requests the profile inside the same callback, so the two requests run in
	 * sequence. Any JSON error or request failure shows the login-failed toast and finishes.
	 */
	private void getAccessToken(String code) {
		MyLog.i(TAG,"getAccessToken");
		StringBuffer tokenUrl = new StringBuffer();
		tokenUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
				.append("?appid=" + Constants.WX_APP_ID)
				.append("&secret=" + Constants.WX_SECRET)
				.append("&code=" + code)
				.append("&grant_type=authorization_code");
		OkHttpUtils.ResultCallback<String> loadTokenCallback = new OkHttpUtils.ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject data = new JSONObject(response);
					access = data.getString("access_token");
					openId = data.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(WXEntryActivity.this, getString(R.string.login_fail));
					WXEntryActivity.this.finish();
					return;
				}
				String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ access + "&openid=" + openId;
				OkHttpUtils.ResultCallback<String> loadUserInfoCallback = new OkHttpUtils.ResultCallback<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject data = new JSONObject(response);
							nickName = data.getString("nickname");
							sex = data.getInt("sex");
							String headimgurl = data.getString("headimgurl");
							unionid = data.getString("unionid");
							Logger.e(unionid);
							// Maps profile sex to the value sent: 1 becomes 0, and any other
							// value, such as 2 or 0, becomes 1.
							if(sex == 1){
								userSex=0;
							}else {
								userSex=1;
							}

							UserBean userInfo = BaseApplication.getCurrentUser();
							// If a LoginActivity is present, the profile goes to weChatLogin with
							// 2 and an empty string as fixed arguments. Otherwise the openid,
							// nickname and avatar are bound to the current user's token and type.
							if (BaseApplication.checkActivityIfPresent(LoginActivity.class)){
								//登录
								mPresenter.weChatLogin(openId, userInfo.getaccesstoken(), 2, userSex, "", nickName, headimgurl);
							}else {
								//绑定
								mPresenter.bindWechat(userInfo.getaccesstoken(), userInfo.getaccesstype(), openId, nickName, headimgurl);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(WXEntryActivity.this, getString(R.string.login_fail));
							WXEntryActivity.this.finish();
						}
					}

					@Override
					public void onFailure(Exception e) {
						ToastUtil.showToast(WXEntryActivity.this, getString(R.string.login_fail));
						WXEntryActivity.this.finish();
					}
				};
				OkHttpUtils.get(getUserInfoUrl, loadUserInfoCallback);
			}
			@Override
			public void onFailure(Exception e) {
				ToastUtil.showToast(WXEntryActivity.this, getString(R.string.login_fail));
				WXEntryActivity.this.finish();
			}
		};
		OkHttpUtils.get(tokenUrl.toString(), loadTokenCallback);
	}

	@Override
	public void showWeChatMessage(LoginToAppBean loginToAppBean) {
		try {
			ToastUtil.showToast(WXEntryActivity.this, loginToAppBean.getErrmsg());
			// Errno 1 with non-null data counts as success: the returned fields are copied onto
			// the current UserBean, stored back, and the app moves to the main screen. Any other
			// answer or an exception replaces the stored user with an empty UserBean.
			if (loginToAppBean.getErrno() == 1 && loginToAppBean.getData() != null) {
				UserBean user = BaseApplication.getCurrentUser();
				user.setaccesstoken(loginToAppBean.getData().getaccesstoken());
				user.setaccesstype(loginToAppBean.getData().getaccesstype());
				user.setnickname(loginToAppBean.getData().getnickname());
				user.setusericon(loginToAppBean.getData().getusericon());
				user.setsex(loginToAppBean.getData().getsex());
				user.setgoldcoins(loginToAppBean.getData().getgoldcoins());
				user.setinvitecode(loginToAppBean.getData().getinvitecode());
				user.setisinvited(loginToAppBean.getData().getisinvited());
                BaseApplication.setUser(user);
                MoveToMainActivity();
            } else {
				BaseApplication.setUser(new UserBean());
				finish();
            }
        } catch (Exception e) {
			ToastUtil.showToast(WXEntryActivity.this, getString(R.string.login_fail));
			BaseApplication.setUser(new UserBean());
			finish();
        }
	}

	@Override
	public void showBindWeChatMessage(LoginBean loginBean){
		try {
			MyLog.i(TAG,"showBindWeChatMessage");
			// Only errno 1 counts as a successful bind and opens MainActivity. Otherwise the
			// server's message is shown; either way this screen closes.
			if (loginBean.getErrno() == 1) {
				startActivity(new Intent(this, MainActivity.class));
				ToastUtil.showToast(WXEntryActivity.this, getString(R.string.setting_bindsuccess));
				finish();
			}else {
				ToastUtil.showToast(WXEntryActivity.this, loginBean.getErrmsg());
				finish();
			}
		} catch (Exception e){
			ToastUtil.showToast(WXEntryActivity.this, getString(R.string.bindwchat_fail));
			finish();
		}
	}

	/**
	 * Opens MainActivity with extra showfragment set to 1, asks BaseApplication to finish any
	 * LoginActivity, then closes this activity.
	 */
	private void MoveToMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("showfragment",1);
		startActivity(intent);
		BaseApplication.finishActivityIfPresent(LoginActivity.class);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the attach in onCreate, so the presenter drops its reference to this view once
		// the activity is destroyed.
		if (mPresenter != null) {
			mPresenter.detachView();
		}
	}
}
