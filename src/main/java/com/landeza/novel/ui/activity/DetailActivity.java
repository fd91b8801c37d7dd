/*
 * Shows a novel's details. The book extra supplies the toolbar title and the novel id for the
 * detail request, and an interstitial ad is loaded at the same time. When the detail arrives,
 * showDetail builds an info fragment and a catalogue fragment, both given the returned book, and
 * wires them to the ViewPager and TabLayout. The request's Disposable and the ad object are kept
 * as fields so that onDestroy can cancel and release them; a failed request shows the error text
 * and closes the page.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.landeza.novel.R;
import com.landeza.novel.ad.AdBase;
import com.landeza.novel.ad.AdUtils;
import com.landeza.novel.adapter.MyFragmentPagerAdapter;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelDetailBean;
import com.landeza.novel.mvp.manager.DataManager;
import com.landeza.novel.ui.fragment.DetailCatalogueFragment;
import com.landeza.novel.ui.fragment.DetailInfoFragment;
import com.landeza.novel.utils.IndicatorLineUtil;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DetailActivity extends BaseActivity {
    private final static String TAG="DetailActivity";

    Toolbar mToolBar;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * Taken from the book extra and read immediately for its name and id, so the extra has to be
     * present.
     */
    private NovelBean mBook=null;
    /**
     * Captured in onSubscribe so that onDestroy can dispose a request that is still running.
     */
    private Disposable mDisposable=null;
    /**
     * The ad object returned by AdUtils.loadAd; it is destroyed and cleared in onDestroy.
     */
    private AdBase mAdInter=null;

    @Override
    public int getContentLayout() {
        return R.layout.activity_detail;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mToolBar=view.findViewById(R.id.toolbar);
        mTabLayout=view.findViewById(R.id.tl_detail);
        mViewPager=view.findViewById(R.id.vp_detail);

        // getParcelableExtra returns null when the extra is absent, and the getname call on the
        // next line would then throw.
        mBook=getIntent().getParcelableExtra("book");
        initToolBar(mToolBar, mBook.getname());

        // Uses the current user's token and access type, so a current user must already be set.
        DataManager.getInstance().novelDetail(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                mBook.getnovelid(), new Observer<NovelDetailBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the request can be disposed if the activity is destroyed
                        // before it finishes.
                        mDisposable=d;
                    }

                    @Override
                    public void onNext(NovelDetailBean.DataBean data) {
                        showDetail(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //未知书籍或网络错误：提示后关闭
                        MyLog.i(TAG,"novelDetail onError:"+e.getMessage());
                        ToastUtil.showToast(DetailActivity.this, e.getMessage());
                        // finish runs for any error, whether the book is unknown or the network
                        // failed, so the user returns to the previous page.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        //插屏广告
        mAdInter=AdUtils.loadAd(this,"detailinter", null, null);
    }

    /**
     * Both fragments get the book from the response, not mBook. The recommendations are copied
     * into an ArrayList because putParcelableArrayList needs that type; a null recommend list
     * becomes an empty one, and the log line shows size 0.
     */
    private void showDetail(NovelDetailBean.DataBean data) {
        NovelBean book=data.getbook();
        ArrayList<NovelBean> recommend=new ArrayList<>();
        if(data.getrecommend()!=null)
            recommend.addAll(data.getrecommend());
        MyLog.i(TAG,"showDetail,recommend.size()="+recommend.size());

        Bundle infoArgs=new Bundle();
        // index 0 and 1 match the pager positions at which the two fragments are added below.
        infoArgs.putInt("index",0);
        infoArgs.putParcelable("book",book);
        infoArgs.putParcelableArrayList("recommendbook",recommend);
        DetailInfoFragment infoFragment=DetailInfoFragment.newInstance();
        infoFragment.setArguments(infoArgs);

        Bundle catalogueArgs=new Bundle();
        catalogueArgs.putInt("index",1);
        catalogueArgs.putParcelable("book",book);
        DetailCatalogueFragment catalogueFragment=DetailCatalogueFragment.newInstance();
        catalogueFragment.setArguments(catalogueArgs);

        List<Fragment> fragments=new ArrayList<>();
        fragments.add(infoFragment);
        fragments.add(catalogueFragment);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments));
        // setupWithViewPager creates the tabs from the adapter, so tabs 0 and 1 exist by the time
        // the labels are set on the next lines.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText(getString(R.string.detail_tab_info));
        mTabLayout.getTabAt(1).setText(getString(R.string.detail_tab_catalogue));
        IndicatorLineUtil.setIndicator(mTabLayout,50,50);
    }

    /**
     * Returns the selected pager position, 0 for info and 1 for catalogue; it needs mViewPager,
     * which bindView sets.
     */
    public int getCurFragment() {
        return mViewPager.getCurrentItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late reply from calling finish or building fragments after the user
        // has left.
        if(mDisposable!=null){
            mDisposable.dispose();
            mDisposable=null;
        }
        if(mAdInter!=null){
            mAdInter.destroy();
            mAdInter=null;
        }
    }
}
