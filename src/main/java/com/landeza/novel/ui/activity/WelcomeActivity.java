/*
 * Runs the launch screen. On first launch it shows a user-agreement dialog that cannot be
 * cancelled and stores the user's acceptance in the cache, then it requests storage and
 * phone-state permissions. The phone-state result sets the device ID, starts push and asks the
 * presenter for ads from a URL built from the base URL and Constants.FROM. When the view callback
 * showAdsMessage gets no splash ad from AdUtils, a skip area and a three-second countdown take
 * over. Either the countdown finishing or a tap on that area opens MainActivity and finishes this
 * screen, and onDestroy releases the subscriptions and the ad.
 */
package com.landeza.novel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobads.MobadsPermissionSettings;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.landeza.novel.R;
import com.landeza.novel.ad.AdBase;
import com.landeza.novel.ad.AdUtils;
import com.landeza.novel.ad.TTAdManagerHolder;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.mvp.contract.WelcomeContract;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.mvp.presenter.WelcomePresenter;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends BaseActivity implements WelcomeContract.View {
    private static final String TAG = "WelcomeActivity";
    /**
     * Current splash ad: it stays null until showAdsMessage gets one from AdUtils and is reset to
     * null after destroy, so the lifecycle methods skip it when absent.
     */
    private AdBase mAdSplash = null;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.gifImageView)
    ImageView gifImageView;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;

    /**
     * Holds the countdown subscription. Once toMain or onDestroy disposes it, anything added later
     * is disposed at once.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private WelcomePresenter mPresenter = new WelcomePresenter();
    @BindView(R.id.splash_ad)
    RelativeLayout mAdSplashRl;

    @Override
    public int getContentLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        UIUtils.hideStatusBar(getWindow());
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

        // The flag defaults to true, so a first launch shows the agreement dialog. Accepting
        // writes false, and later launches go straight to the permission request.
        if(CacheUtils.getBoolean(getContext(), "showcontractdialog", true)){
            showContractDialog();
        }else{
            getPermissions();
        }
    }

    /**
     * With countDown(3) the skip label reads 4 on subscribe, then 4, 3, 2, 1 as the values 3 down
     * to 0 arrive about a second apart; completion after the 0 opens the main screen.
     */
    private void showCountDown(){
        mCompositeDisposable.add(
                countDown(3)
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (tvSkip != null) {
                                    tvSkip.setText("跳过 " + 4);
                                }
                            }
                        })
                        .subscribeWith(new DisposableObserver<Integer>() {

                            @Override
                            public void onNext(Integer integer) {
                                if (tvSkip != null) {
                                    tvSkip.setText("跳过 " + (integer + 1));
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onComplete() {
                                toMain();
                            }
                        })
        );
    }


    // Emits time, time - 1, ..., 0 once per second on the main thread.
    public Observable<Integer> countDown(int time) {
        // Clamping keeps take at least 1, so a negative input emits a single 0 and completes.
        if (time < 0) {
            time = 0;
        }
        final int countTime = time;
        // The interval fires at once (delay 0) and counts 0, 1, 2 and so on, and the map subtracts
        // that count from countTime. take(time + 1) stops after the 0: for example, time 3 gives
        // 3, 2, 1, 0 and then completes.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long increaseTime) throws Exception {
                        return countTime - increaseTime.intValue();
                    }
                })
                .take(time + 1);
    }

    private void toMain(){
        // Disposing first stops a running countdown, so its completion cannot start MainActivity a
        // second time after a tap.
        if(mCompositeDisposable!=null){
            mCompositeDisposable.dispose();
        }
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this,MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @OnClick({R.id.iv_ad,R.id.fl_ad})
    public void onClick(View v){
        // Both bound views arrive here, but only the fl_ad area, made visible when no splash ad
        // loaded, leads to the main screen.
        switch (v.getId()){
            case R.id.fl_ad:
                toMain();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // A countdown still running would otherwise open the main screen after the user left.
        if(mCompositeDisposable!=null){
            mCompositeDisposable.dispose();
        }
        // The ad is released and nulled so a later lifecycle call cannot reach a destroyed ad.
        if(mAdSplash!=null){
            mAdSplash.destroy();
            mAdSplash = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the ad only while one is held.
        if(mAdSplash!=null){
            mAdSplash.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAdSplash!=null){
            mAdSplash.resume();
        }

        try{
            // post runs the block after layout, so getHeight returns the measured height rather
            // than 0. The height is logged and cached under "screenheight" on every resume.
            mAdSplashRl.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        int screen_height = mAdSplashRl.getHeight();
                        MyLog.i(TAG,"screen_height="+screen_height);
                        CacheUtils.putInt(getContext(),"screenheight",screen_height);
                    }catch (Exception e){
                    }
                }
            });
        }catch (Exception e){
        }

    }

    @Override
    public void showAdsMessage() {
        try{
            // Any earlier ad is destroyed before loading, so repeated callbacks leave only one
            // live ad.
            if(mAdSplash!=null){
                mAdSplash.destroy();
                mAdSplash = null;
            }

            mAdSplash = AdUtils.loadAd(WelcomeActivity.this, "kp2",
                    mAdSplashRl, null);
            // A null result means no splash ad for slot kp2, so the skip area and the countdown
            // provide the route to the main screen instead.
            if (mAdSplash == null) {
                flAd.setVisibility(View.VISIBLE);
                showCountDown();
            }

        }catch (Exception E){
        }

    }

    private void getPermissions(){
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested name, each carrying its own granted flag,
        // so the consumer below runs once for each of the three permissions.
        rxPermissions
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        try{
                            MyLog.i(TAG, permission.name + " is " + permission.granted);

                            try{
                                if(permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                                    TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());
                                }
                            }catch (Exception e){
                            }
                            // The ad SDK settings mirror each grant: phone state controls device
                            // ID access, and write storage controls both storage and app list
                            // access.
                            try{
                                if(permission.name.equals(Manifest.permission.READ_PHONE_STATE)){
                                    MobadsPermissionSettings.setPermissionReadDeviceID(permission.granted);
                                }
                                if(permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
                                    MobadsPermissionSettings.setPermissionLocation(permission.granted);
                                }
                                if(permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    MobadsPermissionSettings.setPermissionStorage(permission.granted);
                                    MobadsPermissionSettings.setPermissionAppList(permission.granted);
                                }
                            }catch (Exception e){
                            }
                            // This branch runs whether or not phone state was granted.
                            // Constants.UUID is assigned before initPush and before the ads URL,
                            // base URL plus ad/<FROM>.json, goes to the presenter.
                            if(permission.name.equals(Manifest.permission.READ_PHONE_STATE)){
                                Constants.UUID = Utils.getUUID(BaseApplication.getContext());
                                ((BaseApplication) getApplication()).initPush();
                                String url = DataManager.getInstance().getBaseUrl()+"ad/"+Constants.FROM+".json";
                                mPresenter.getAds(url);
                            }

                        }catch (Exception e){
                        }
                    }
                });
    }

    /**
     * The agreement and privacy links open ContractActivity with a title and a relative page path,
     * and the dialog stays open behind it.
     */
    private void showContractDialog(){
        try {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_protocol,null,false);
            final AlertDialog dialog =  new
                    android.app.AlertDialog.Builder(getContext()).setView(view).create();
            Button noBnt = view.findViewById(R.id.no);
            Button yesBnt = view.findViewById(R.id.yes);
            TextView tvContrac = view.findViewById(R.id.tv_user_protocol);
            TextView tvYinsi = view.findViewById(R.id.tv_user_yinsi);

            tvContrac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ContractActivity.class);
                    intent.putExtra("title", getString(R.string.setting_contract));
                    intent.putExtra("url", "other/xieyi2.html");
                    startActivity(intent);
                }
            });
            tvYinsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ContractActivity.class);
                    intent.putExtra("title", getString(R.string.setting_privacy));
                    intent.putExtra("url", "other/yinshi.html");
                    startActivity(intent);
                }
            });

            noBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    // Declining closes every activity through BaseApplication, and the flag stays
                    // true, so the dialog returns on the next launch.
                    BaseApplication.finishAllActivity();
                }
            });
            yesBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    // The flag is stored before permissions are requested, so the dialog does not
                    // reappear even if the app stops during the permission prompt.
                    CacheUtils.putBoolean(getContext(), "showcontractdialog", false);
                    getPermissions();
                }
            });
            // With cancel turned off, back or an outside tap cannot dismiss the dialog; only the
            // two buttons close it.
            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){
        }
    }
}
