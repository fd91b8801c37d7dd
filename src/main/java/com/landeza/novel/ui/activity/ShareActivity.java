/*
 * Shows a shareable layout, shareLL, and sends a bitmap of it through the WeChat SDK as either a
 * chat message or a timeline post. bindView attaches TaskPresenter and sets up the toolbar. If no
 * task id is set yet, it also reads a TaskBean as JSON from the cache under the key novelshare to
 * get its id. After a share that shareToWx reports as successful, onClickShare reports that task
 * as finished for a user with a non-zero access type, and the reply comes to showTaskFinish.
 */
package com.landeza.novel.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.TaskBean;
import com.landeza.novel.bean.TaskFinishBean;
import com.landeza.novel.mvp.contract.TaskContract;
import com.landeza.novel.mvp.presenter.TaskPresenter;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareActivity extends BaseActivity implements TaskContract.View {
    private final static String TAG="ShareActivity";

    private TaskPresenter mPresenter=new TaskPresenter();
    /**
     * -1 means no task is known. It stays -1 when the cache has no entry or the parsed bean is
     * null, and then no completion is reported.
     */
    private int mTaskId=-1;

    Toolbar mToolBar;
    /**
     * Package-visible so that ShareActivity_ViewBinding can assign it; this layout is what the
     * user sees and also what is rendered into the shared bitmap.
     */
    LinearLayout shareLL;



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
            getSupportActionBar().setTitle(getString(R.string.share));



            ImageView ivWeaBg=shareLL.findViewById(R.id.iv_weather_bg);
            ImageView ivAir=shareLL.findViewById(R.id.iv_air);
            TextView tvAir=shareLL.findViewById(R.id.tv_air);
            ImageView ivLocal=shareLL.findViewById(R.id.iv_local);
            TextView tvWeaDetail=shareLL.findViewById(R.id.tv_weather_detail);
            TextView tvTemp=shareLL.findViewById(R.id.tv_temp);
            ImageView ivCode=shareLL.findViewById(R.id.iv_code);


            if (mTaskId==-1){
                String taskstr= CacheUtils.getString(getContext(),"novelshare",null);
                MyLog.i(TAG,"taskstr="+taskstr);
                if (taskstr!=null){
                    // Gson parses the cached string, and only the id is kept from it.
                    TaskBean taskBean=new Gson().fromJson(taskstr,TaskBean.class);
                    if (taskBean!=null)
                        mTaskId=taskBean.getid();
                }
            }

        }catch(Exception e){

        }

    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_weather_share;
    }

    /**
     * Both share icons call this; iv_pyy picks the timeline scene and any other view id keeps the
     * session scene.
     */
    public void onClickShare(View view){
       try{
           int type=SendMessageToWX.Req.WXSceneSession;
           if (view.getId()==R.id.iv_pyy)
               type=SendMessageToWX.Req.WXSceneTimeline;
           // Renders shareLL as it is laid out at the moment of the tap.
           Bitmap bitmap= Utils.convertViewToBitmap(shareLL);
           boolean ret=((BaseApplication)getApplication()).shareToWx(bitmap,type);
           // The bitmap is recycled as soon as shareToWx returns, so that call must be done with
           // it by then.
           bitmap.recycle();
           // Completion is reported only when sharing returned true, the presenter exists, the
           // user's access type is non-zero and a task id was found.
           if (ret&&mPresenter!=null && BaseApplication.getCurrentUser().getaccesstype()!=0&& mTaskId!=-1)
               mPresenter.taskFinish(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),mTaskId);

       }catch(Exception e){
       }
    }

    @Override
    public void showTaskFinish(TaskFinishBean finishBean) {
        try{
            if (getContext()!=null && finishBean!=null && finishBean.getData()!=null){
                finishBean.getData().getgoldcoins();
            }
        }catch(Exception e){

        }
    }
}
