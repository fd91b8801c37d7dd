/*
 * Runs the settings screen, where seven rows lead through onClick to other activities, to a
 * version check or to logging in again. The version check goes through SettingPresenter, which
 * answers through showVersionMessage. That method shows either an update dialog that downloads and
 * installs an APK or a notice that the app is already current. bindView attaches the presenter,
 * sets up the toolbar and labels the quit row by whether the current user's access type is
 * non-zero. toLogin uses the same test to decide whether to reset the user.
 */
package com.landeza.novel.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.bean.VersionBean;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.mvp.contract.SettingContract;
import com.landeza.novel.mvp.presenter.SettingPresenter;
import com.landeza.novel.utils.DownloadUtil;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.utils.Utils;

import java.io.File;

public class SettingActivity extends BaseActivity implements SettingContract.View  {
    private final static String TAG="SettingActivity";

    private SettingPresenter mPresenter=new SettingPresenter();
    Toolbar mToolBar;


    /**
     * SettingActivity_ViewBinding calls this with the tapped row, so v.getId() picks the action;
     * ids not listed here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_contract:
                jumpToContract();
                break;
            case R.id.ll_privacy:
                jumpToPrivacy();
                break;
            case R.id.ll_about:
                jumpToAbout();
                break;
            case R.id.ll_update:
                versionCheck();
                break;
            case R.id.ll_quit:
                toLogin();
                break;
            case R.id.ll_customer:
                jumpToCustomer();
                break;
            case R.id.ll_feedback:
                jumpToFeedback();
                break;
            default:
                break;
        }
    }

    private void toLogin() {

        // The refresh broadcast goes out before the user changes. A user with a non-zero access
        // type is then replaced by an empty UserBean, while a user with access type 0 is kept as
        // is.
        sendBroadcast(new Intent(Constants.REFRESH_TASK_ACTION));
        if(BaseApplication.getCurrentUser().getaccesstype()!=0)
            BaseApplication.setUser(new UserBean());
        Intent intent=new Intent(SettingActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so leaving LoginActivity does not return
        // here.
        this.finish();
    }

    private void jumpToFeedback() {
        Intent intent=new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }


    private void jumpToAbout(){
        Intent intent=new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void jumpToCustomer(){
        Intent intent=new Intent(this, CustomerActivity.class);
        startActivity(intent);
    }


    /**
     * The contract and privacy rows both open ContractActivity and differ only in the title and
     * relative url extras they pass.
     */
    private void jumpToContract(){
        Intent intent=new Intent(this, ContractActivity.class);
        intent.putExtra("title",getString(R.string.setting_contract));
        intent.putExtra("url","other/xieyi2.html");
        startActivity(intent);
    }

    private void jumpToPrivacy(){
        Intent intent=new Intent(this, ContractActivity.class);
        intent.putExtra("title",getString(R.string.setting_privacy));
        intent.putExtra("url","other/yinshi.html");
        startActivity(intent);
    }

    /**
     * Only sends the request; the answer comes back through showVersionMessage.
     */
    private void versionCheck(){
        if(mPresenter!=null)
            mPresenter.versionControl(BaseApplication.getCurrentUser().getaccesstoken(),BaseApplication.getCurrentUser().getaccesstype());
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        try{
            if (mPresenter!=null)
                mPresenter.attachView(this);
            setSupportActionBar(mToolBar);

            UIUtils.setStatusBarColor(this, R.color.white);
            UIUtils.setLightStatusBar(this, true);

            mToolBar.setNavigationIcon(R.mipmap.returnbutton_black);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getSupportActionBar().setTitle(getString(R.string.setting_title));

            // Uses the same access-type test as toLogin: a non-zero type gets the re-login label
            // and zero gets the login label.
            if (BaseApplication.getCurrentUser().getaccesstype()!=0){
                ((TextView)view.findViewById(R.id.tv_quit)).setText(getText(R.string.setting_relogin));
            }
            else{
                ((TextView)view.findViewById(R.id.tv_quit)).setText(getText(R.string.setting_login));
            }
            view.findViewById(R.id.ll_quit)
                    .setVisibility(View.VISIBLE);


        }catch(Exception e){

        }
    }


    @Override
    public void showVersionMessage(final VersionBean.DataBean dataBean) {
        try{

            // An update is offered only when the bean, its version info and its download url are
            // all present; any other case, including a null bean, shows the latest-version notice
            // in the else branch.
            if (dataBean!=null&& dataBean.getVersionInfo()!=null&& dataBean.getVersionInfo().getVerurl()!=null){
                String content="";
                MyLog.i(TAG,"showVersionMessage:"+new Gson().toJson(dataBean));
                // getForce is parsed as an integer. A value of 0 gives content the cancel label,
                // and any other value leaves it empty; content is then passed to showCommonDialog
                // after the confirm listener. A non-numeric value throws, and the outer catch ends
                // the method with no dialog.
                if (Integer.valueOf(dataBean.getVersionInfo().getForce()).intValue()==0)
                    content=getString(R.string.str_cancel);
                String title=getString(R.string.str_versioninfo);
                // A non-empty server message replaces the default version-info title.
                if (dataBean.getVersionInfo().getMessage()!=null && !dataBean.getVersionInfo().getMessage().equals(""))
                    title=dataBean.getVersionInfo().getMessage();
                UIUtils.showCommonDialog(getContext(),getString(R.string.str_newversion),title,
                        getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try{
                                    // The APK is saved in the external cache directory under the
                                    // current time in milliseconds plus .apk, so each download
                                    // gets a fresh file name.
                                    UIUtils.showDownloadDialog(getContext(),
                                            dataBean.getVersionInfo().getVerurl(),getContext().getExternalCacheDir().toString(),
                                            System.currentTimeMillis()+".apk",getString(R.string.str_downloading),new DownloadUtil.OnDownloadDialogListener() {

                                                @Override
                                                public void onDownloadSuccess(File file) {
                                                    try{
                                                        MyLog.i(TAG,"onDownloadSuccess");
                                                        // Installation starts from the downloaded file's
                                                        // absolute path once the download reports success.
                                                        Utils.installApk(getContext(),file.getAbsolutePath());
                                                    }catch(Exception e){

                                                    }

                                                }

                                                @Override
                                                public void onDownloadFailed(Exception e) {

                                                    // A failed download shows an information dialog with
                                                    // no button labels or listeners passed.
                                                    UIUtils.showCommonDialog(getContext(),
                                                            getString(R.string.str_information),
                                                            getString(R.string.str_download_fail),null,null,null,null);

                                                }
                                            }
                                    );
                                }catch(Exception e){

                                }

                            }
                        }, content, null);

            }
            else{
                UIUtils.showCommonDialog(getContext(),getString(R.string.str_information),
                       getString(R.string.setting_lastversion), null,
                        null,
                        null, null);
            }
        }catch(Exception e){

        }
    }
}
