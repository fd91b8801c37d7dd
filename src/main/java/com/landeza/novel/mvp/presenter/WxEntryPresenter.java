/*
 * Sends WeChat login and account-binding requests through DataManager and reports each outcome to
 * the attached view. Failures are reported as well as successes: onError passes null to the same
 * view method that receives success data, so the view hears about both outcomes through one
 * method. Both requests share mView, so a detached view receives nothing from either.
 */
package com.landeza.novel.mvp.presenter;

import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.LoginToAppBean;
import com.landeza.novel.mvp.contract.WxEntryContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.utils.MyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 微信登录和绑定。WXEntryActivity的getContext()返回null，这里不使用它
 */
public class WxEntryPresenter extends BasePresenter<WxEntryContract.View> {
    private static final String TAG = "WxEntryPresenter";

    /**
     * The WeChat profile fields and the app credentials are forwarded unchanged; the reply arrives
     * as LoginToAppBean.
     */
    public void weChatLogin(String openId, String accesstoken, int accesstype, int sex, String unionid, String nickname, String headimgurl) {
        DataManager.getInstance().weChatLogin(openId, accesstoken, accesstype, sex, unionid, nickname, headimgurl, new Observer<LoginToAppBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginToAppBean data) {
                // A null view means the page went away, and the login reply is then dropped.
                if (mView != null) {
                    mView.showWeChatMessage(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                MyLog.i(TAG, "weChatLogin,onError:" + e.toString());
                //null应答由页面按登录失败处理
                if (mView != null) {
                    mView.showWeChatMessage(null);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Links a WeChat identity to the account behind accesstoken. The parameter order differs from
     * weChatLogin: credentials come first and openId third.
     */
    public void bindWechat(String accesstoken, int accesstype, String openId, String nickname, String headimgurl) {
        DataManager.getInstance().bindWechat(accesstoken, accesstype, openId, nickname, headimgurl, new Observer<LoginBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginBean data) {
                // Binding replies for a detached view are discarded in the same way.
                if (mView != null) {
                    mView.showBindWeChatMessage(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                MyLog.i(TAG, "bindWechat,onError:" + e.toString());
                //null应答由页面按绑定失败处理
                if (mView != null) {
                    mView.showBindWeChatMessage(null);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
