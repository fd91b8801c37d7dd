/*
 * Sets up process-wide state when the app starts and exposes it through static accessors. onCreate
 * first exits on an emulator. It then stores the application context, fills Constants from
 * resources and cached values, loads the current user from DBManager, starts tracking activities,
 * and initializes WeChat, vendor push, config, ads and analytics. Push registration callbacks
 * write the returned vendor token into the cached user and pass it to setUserWithVersionControl,
 * which saves the user and, when the stored token was empty, asks the server for a new access
 * token and type. Lifecycle callbacks fill and empty the static activity stack, and the finish and
 * check helpers read it.
 */
package com.landeza.novel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.ups.TokenResult;
import com.vivo.push.ups.UPSRegisterCallback;
import com.vivo.push.ups.VUpsManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.landeza.novel.R;
import com.landeza.novel.ad.TTAdManagerHolder;
import com.landeza.novel.bean.UserBean;
import com.landeza.novel.bean.VersionBean;
import com.landeza.novel.config.Config;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.db.DBManager;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.ui.activity.MainActivity;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Stack;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /**
     * WeChat API handle created in initWx during onCreate; shareToWx depends on it, so it stays
     * null if onCreate exits early on an emulator.
     */
    public static IWXAPI api;
    private static Handler mHandler;
    /**
     * Application context set in onCreate; every static helper that calls getContext, including
     * the DBManager lookups for the user, depends on onCreate having reached this assignment.
     */
    private static Context mContext;
    private static int mMainThreadId;
    private static Thread mMainThread;
    /**
     * Activities in creation order, pushed in onActivityCreated and removed in
     * onActivityDestroyed; the finish and check helpers below scan it from the bottom up.
     */
    public static Stack<Activity> mActivityStore = new Stack<Activity>();
    /**
     * In-memory copy of the user, loaded lazily from the database and replaced by setUser.
     */
    private static UserBean  mUser;
    private static boolean mNeedCheckVersion = true;

    /**
     * Returns the cached user, reading it from DBManager only while the cache is null; later calls
     * return the same object, so callers that mutate it change the shared copy until setUser
     * persists it.
     */
    public static UserBean getCurrentUser() {
        if(mUser == null) {
            mUser = DBManager.getInstance(getContext()).getUser();
        }
        return mUser;
    }

    /**
     * Replaces the cached user and writes it to the database, so memory and storage hold the same
     * object afterwards.
     */
    public static void setUser( UserBean user) {
        mUser = user;
        DBManager.getInstance(getContext()).saveUser(mUser);
    }

    /**
     * Reads the stored user before saving the new one so the check below compares against the old
     * vendor token; only when that old token was empty does it call versionControl with the new
     * user's access token and type.
     */
    public static void setUserWithVersionControl( UserBean user ) {
        UserBean userold = DBManager.getInstance(getContext()).getUser();
        MyLog.i(TAG,"setUserWithVersionControl,userold,changshangtoken="+userold.getchangshangtoken());
        setUser(user);

        if( userold.getchangshangtoken().equals("")) {
            DataManager.getInstance().versionControl(user.getaccesstoken(), user.getaccesstype(), new Observer<VersionBean.DataBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(VersionBean.DataBean dataBean) {

                    // Reloads the cached user inside the callback, so whichever user is current
                    // when the reply arrives is the one updated with the server's access token and
                    // type.
                    UserBean userinner = BaseApplication.getCurrentUser();
                    userinner.setaccesstoken(dataBean.getaccesstoken());
                    userinner.setaccesstype(dataBean.getaccesstype());

                    // For any type other than 0 only the token and type change; type 0 also resets
                    // the profile fields below before saving.
                    if (dataBean.getaccesstype() == 0) {
                        //用户被清，需要清空用户数据
                        userinner.setgoldcoins(0);
                        userinner.setinvitecode("");
                        userinner.setisinvited(0);
                        userinner.setnickname("");
                        userinner.setusericon("");
                        userinner.setsex(0);
                    }
                    setUser(userinner);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged; the user already saved by setUser keeps its new
                    // vendor token and its old access fields.
                    MyLog.i(TAG,"onError:"+e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public static boolean getNeedCheckVersion() {
        return mNeedCheckVersion;
    }

    public static void setNeedCheckVersion(boolean flag) {
        mNeedCheckVersion = flag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by everything that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        MyLog.i(TAG,"onCreate");
        super.onCreate();


        // On an emulator the process exits at once, so none of the static state below is set.
        if (Utils.isSimulator(this)) {
            MyLog.i(TAG,"is simulator");
            System.exit(0);
            //模拟器环境，不允许运行
            return;
        }


        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // here, so getHandler posts to the main thread.
        mHandler = new Handler();
        // mContext must be set before initConstantsType and getCurrentUser, which both go through
        // getContext().
        mContext = getApplicationContext();

        // Must run before initWx and UMConfigure.init, which read Constants.WX_APP_ID and
        // Constants.FROM set here.
        initConstantsType();


        // Captured here because onCreate runs on the main thread; getMainThreadId and
        // getMainThread return these values.
        mMainThreadId = android.os.Process.myTid();
        mMainThread = Thread.currentThread();

        Logger.addLogAdapter(new AndroidLogAdapter());
        getCurrentUser();
        //记录已打开的Activity
        registerActivityLifecycleCallbacks(new SwitchBackgroundCallbacks());

        Utils.mkSdcardDir(this,"zynovel");

        //初始化微信
        initWx();

        //初始化推送
        initPush();

        //初始化配置
        Config.createConfig(this);

        TTAdManagerHolder.init(this);


        // Constants.FROM, the channel name from initConstantsType, is passed as the analytics
        // channel.
        UMConfigure.init(this, getString(R.string.umeng_app_key), Constants.FROM, UMConfigure.DEVICE_TYPE_PHONE, null);
        //选用手动页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        UMConfigure.setLogEnabled(false);

    }

    /**
     * Compares Constants.BRAND case-insensitively in separate if blocks, so each matching block
     * runs; the VUpsManager registration below sits outside any brand check and runs for every
     * brand.
     */
    public void initPush()
    {
        MyLog.i(TAG,"brand="+Constants.BRAND);
        if (Constants.BRAND.equalsIgnoreCase("huawei") || Constants.BRAND.equalsIgnoreCase("honor"))
        {
            //华为或者荣耀
            getHuaweiToken();
        }

        if( Constants.BRAND.equalsIgnoreCase("xiaomi") || Constants.BRAND.equalsIgnoreCase("redmi") ) {
            // Registers only from the main process, as checked by shouldInit, because the
            // Application is created again in each process of the app.
            if (shouldInit()) {
                MiPushClient.registerPush(this, getString(R.string.xiaomi_app_id), getString(R.string.xiaomi_app_key));
            }
        }

        if( Constants.BRAND.equalsIgnoreCase("meizu"))
        {
            PushManager.register(this, getString(R.string.meizu_app_id), getString(R.string.meizu_app_key));
        }

        if( Constants.BRAND.equalsIgnoreCase("vivo"))
        {
            PushClient.getInstance(getApplicationContext()).initialize();
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 means push was turned on; any other value is logged with the state.
                    if (state != 0) {
                        MyLog.i(TAG,"打开vivo push异常" + "state=" + state);
                    }else
                    {
                        MyLog.i(TAG,"打开vivo push成功");
                    }
                }
            });
        }

        VUpsManager.getInstance().registerToken(this,getString(R.string.vivo_app_id),getString(R.string.vivo_app_key),getString(R.string.vivo_app_secret),new UPSRegisterCallback() {
            @Override
            public void onResult(TokenResult result) {
                // Return code 0 is success: the token is stored as the user's vendor token with
                // type 5 and passed through setUserWithVersionControl.
                if (0 == result.getReturnCode()) {
                    MyLog.i(TAG,"注册成功 regID = " + result.getToken());
                    UserBean userinner = BaseApplication.getCurrentUser();
                    userinner.setchangshangtoken(result.getToken());
                    userinner.setchangshangtype(5);
                    BaseApplication.setUserWithVersionControl(userinner);
                } else {
                    MyLog.i(TAG,"注册失败");
                }
            }
        });


        if( Constants.BRAND.equalsIgnoreCase("oppo") )
        {
            // Registration errors are caught and logged so they cannot abort onCreate.
            try{
                com.heytap.mcssdk.PushManager.getInstance().register(this, getString(R.string.oppo_app_key), getString(R.string.oppo_app_secret), oppoPushCallback);
            }catch(Exception e) {
                MyLog.i(TAG,e.getMessage());
            }
        }
    }

    /**
     * Only onRegister changes state; the other callbacks just log their codes, where 0 counts as
     * success.
     */
    private PushCallback oppoPushCallback = new PushAdapter() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            if (responseCode == 0) {
                MyLog.i(TAG, "oppo注册成功,registerId:" + registerID);
                UserBean userinner = BaseApplication.getCurrentUser();
                userinner.setchangshangtoken(registerID);
                userinner.setchangshangtype(4);
                BaseApplication.setUserWithVersionControl(userinner);
            } else {
                MyLog.i(TAG,"oppo注册失败");
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            if (responseCode == 0) {
                MyLog.i(TAG,"oppo注销成功");
            } else {
                MyLog.i(TAG,"oppo注销失败");
            }
        }

        @Override
        public void onGetPushStatus(final int status, int pushStatus) {
            if (status == 0 && pushStatus ==0) {
                MyLog.i(TAG,"oppoPush状态正常,code=" + status + ",status=" + pushStatus);
            } else {
                MyLog.i(TAG,"oppoPush状态错误,code=" + status + ",status=" + pushStatus);
            }
        }

        @Override
        public void onGetNotificationStatus(final int status, final int settingStatus) {
            if (status == 0 && settingStatus == 0) {
                MyLog.i(TAG,"oppo通知状态正常,code=" + status + ",status=" + settingStatus);
            } else {
                MyLog.i(TAG,"通知状态错误,code=" + status + ",status=" +  settingStatus);
            }
        }
    };

    /**
     * Fetches the token on a new thread instead of the main thread; a null or empty token leaves
     * the user unchanged, and any exception is only logged.
     */
    private void getHuaweiToken() {
        // create a thread
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HUAWEI_APP_ID";
                    String token = HmsInstanceId.getInstance(getContext()).getToken(appId, "HCM");
                    MyLog.i(TAG, "token:" + token);
                    if(token != null && !token.equals("")) {
                        UserBean userinner = BaseApplication.getCurrentUser();
                        userinner.setchangshangtoken(token);
                        userinner.setchangshangtype(1);
                        BaseApplication.setUserWithVersionControl(userinner);
                    }
                } catch (Exception e) {
                    MyLog.i(TAG, "get token failed");
                }
            }
        }.start();
    }

    //是否运行在主进程
    private boolean shouldInit() {
        // Returns true only when a running process entry has this pid and the application's
        // default process name, meaning the code runs in the main process; returns false when no
        // entry matches.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    private void initWx()
    {
        // Registers with Constants.WX_APP_ID, which initConstantsType has already filled by the
        // time onCreate calls this.
        api = WXAPIFactory.createWXAPI(mContext,null);
        api.registerApp(Constants.WX_APP_ID);
    }


    /**
     * Sends the bitmap as an image message to WeChat with a 50x50 thumbnail scaled from it
     * regardless of aspect ratio; scene is passed through unchanged and the result is what sendReq
     * returns.
     */
    public boolean shareToWx( Bitmap bitmap, int scene )
    {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        int THUMB_SIZE = 50;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "smimg" plus the current time in milliseconds, e.g. smimg123456,
        // so requests sent in different milliseconds get different ids.
        req.transaction = "smimg" + Long.toString(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        return api.sendReq(req);
    }

    private void initConstantsType()
    {
        Constants.QQ_APP_ID = mContext.getResources().getString(R.string.qq_app_id);
        Constants.WX_APP_ID = mContext.getResources().getString(R.string.wx_app_id);
        Constants.WX_SECRET = mContext.getResources().getString(R.string.wx_secret);
        Constants.FROM = Utils.getChannelName(getContext());
        MyLog.i(TAG,"from="+Constants.FROM);
        //获取邀请码，安装包内的优先并缓存，没有时取缓存的
        Constants.INVITE_CODE = Utils.readInviteCodeFromMetaInf(getContext(),"extends.json");
        if ( ! TextUtils.isEmpty(Constants.INVITE_CODE) )
        {
            CacheUtils.putString( getContext(),"invitecodeinapk", Constants.INVITE_CODE );
        } else {
            Constants.INVITE_CODE =  CacheUtils.getString( getContext(),"invitecodeinapk", "" );
        }
        MyLog.i(TAG,"invitecode="+Constants.INVITE_CODE);

        Constants.UUID = Utils.getUUID(getContext());
        MyLog.i(TAG,"uuid="+Constants.UUID);
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * Finishes each tracked activity and then empties the stack; finish only schedules
     * destruction, so the later onActivityDestroyed removals find nothing left to remove.
     */
    public static void finishAllActivity()
    {
        MyLog.i(TAG,"finishAllActivity,mActivityStore.size="+mActivityStore.size());
        for (int i = 0; i < mActivityStore.size(); i++) {
            mActivityStore.get(i).finish();
        }
        mActivityStore.clear();
    }

    /**
     * Matches the exact class only, so subclasses of aim are not finished; matched activities stay
     * in the stack until onActivityDestroyed removes them.
     */
    public static void finishActivityIfPresent( Class<?> aim )
    {
        for (int i = 0; i < mActivityStore.size(); i++) {
            Activity inner = mActivityStore.get(i);
            if(inner.getClass() == aim) {
                inner.finish();
            }
        }
    }

    private class SwitchBackgroundCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            MyLog.i(TAG,"onActivityCreated,activity="+activity);
            // Creating MainActivity finishes and clears every tracked activity first; the new
            // MainActivity is then pushed as the only entry.
            if( activity.getClass() == MainActivity.class ) {
                finishAllActivity();
            }
            mActivityStore.push(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            MyLog.i(TAG,"onActivityDestroyed,activity="+activity);
            // Removes the first matching entry; if finishAllActivity has already cleared the
            // stack, the stack does not change.
            mActivityStore.remove(activity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        MyLog.i(TAG,"onTrimMemory,level="+level);
        super.onTrimMemory(level);
    }

    /**
     * Uses the same exact-class match as finishActivityIfPresent, so an activity that is finishing
     * still counts until its onActivityDestroyed runs.
     */
    public static boolean checkActivityIfPresent( Class<?> aim )
    {
        for (int i = 0; i < mActivityStore.size(); i++) {
            Activity inner = mActivityStore.get(i);
            if(inner.getClass() == aim) {
                return true;
            }
        }
        return false;
    }
}
