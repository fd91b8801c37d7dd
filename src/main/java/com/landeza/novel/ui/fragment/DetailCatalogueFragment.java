/*
 * Shows a book's chapter catalogue as a vertical list and loads it in pages through the presenter.
 * bindView reads the "index" and "book" arguments, attaches the presenter, and sets up the adapter
 * and an endless-scroll listener, then requests page 0. Each reply comes back through
 * showCatalogue, which appends to the list the adapter shows. Tapping an entry opens ReadActivity
 * with the book's chapter id set to that entry's position. onResume marks the fragment visible
 * when its index matches DetailActivity's current tab.
 */
package com.landeza.novel.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;
import com.landeza.novel.R;
import com.landeza.novel.adapter.CatalogueRecycleViewAdapter;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.BaseBean;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.inter.EndlessOnScrollListener;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.mvp.contract.DetailCatalogueContract;
import com.landeza.novel.mvp.presenter.DetailCataloguePresenter;
import com.landeza.novel.ui.activity.DetailActivity;
import com.landeza.novel.ui.activity.ReadActivity;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class DetailCatalogueFragment extends BaseFragment implements DetailCatalogueContract.View {
    private static final String TAG="DetailCatalogueFragment";
    /**
     * Number of catalogue entries asked for in each page request, both for the first page and for
     * every later page.
     */
    private static int PAGE_SIZE=20;
    /**
     * view
     */
    @BindView(R.id.book_catalog_list_rv)
    RecyclerView mRecyclerView;
    /**
     * Holds every page loaded so far; the adapter is built on this same list, and showCatalogue
     * only ever appends to it.
     */
    private List<NovelCatalogueBean.DataBean> mCatalogue=new ArrayList<>();
    private CatalogueRecycleViewAdapter mAdapter=null;
    private DetailCataloguePresenter mPresenter=new DetailCataloguePresenter();
    private NovelBean mBook=null;

    public static DetailCatalogueFragment newInstance(){
        return new DetailCatalogueFragment();
    }
    @Override
    public void onShow() {
        // Same guard as the base class: a repeat call while visible has no effect.
        if(!mShowState){
            super.onShow();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }
    @Override
    public int getContentLayout() {
        return R.layout.fragment_detail_catalog;
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        try{
            if(mPresenter!=null){
                // The presenter gets its view before any catalogue request is sent, so replies can
                // reach showCatalogue.
                mPresenter.attachView(this);
            }
            Bundle arguments=getArguments();
            if(arguments!=null){
                // Arguments are read before mBook is used below. If the "book" argument is absent,
                // the first request throws inside the try and nothing loads.
                mIndex=arguments.getInt("index");
                mBook=arguments.getParcelable("book");
            }
            MyLog.i(TAG,"bindView,mIndex="+mIndex);
            mAdapter=new CatalogueRecycleViewAdapter(getContext(),mCatalogue);
            // Both colours the adapter takes are set to black for this screen.
            mAdapter.setTextColor(Color.BLACK,Color.BLACK);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MyLog.i(TAG,"onItemClick,position="+position);
                    goChapter(position);
                }
            });
            mRecyclerView.addOnScrollListener(new EndlessOnScrollListener(linearLayoutManager){
                @Override
                public void onLoadMore(int currentPage) {
                    MyLog.i(TAG,"onLoadMore,currentPage="+currentPage);
                    mPresenter.getCatalogue(BaseApplication.getCurrentUser().getaccesstoken(),BaseApplication.getCurrentUser().getaccesstype(),mBook.getnovelid(),currentPage,PAGE_SIZE);
                }
            });
            // The first request asks for page 0; later pages arrive only when the list is scrolled
            // near its end.
            mPresenter.getCatalogue(BaseApplication.getCurrentUser().getaccesstoken(),BaseApplication.getCurrentUser().getaccesstype(),mBook.getnovelid(),0,PAGE_SIZE);

        }catch (Exception ex){
        }
    }
    private void goChapter(int position){
        // Stores 0 under the key "bookposition_" plus the novel id before the reader opens.
        CacheUtils.putLong(getContext(),"bookposition_"+mBook.getnovelid(),0l);
        Intent intent=new Intent(getContext(), ReadActivity.class);
        // The list position is used directly as the chapter id; the shared mBook is changed in
        // place, so each tap overwrites the previous value.
        mBook.setchapterid(position);
        intent.putExtra("book",mBook);
        startActivity(intent);
    }

    @Override
    public void setData(BaseBean bean){
        super.setData(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Starts page tracking for analytics; onPause ends it under the same TAG.
            MobclickAgent.onPageStart(TAG);
            // The cast assumes the host is DetailActivity. The fragment is marked visible only
            // when its argument index equals that activity's current tab, e.g. index 1 with tab 1.
            if (mIndex == ((DetailActivity) getContext()).getCurFragment()) {
                this.onShow();
            }
        }catch (Exception ex){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showCatalogue(List<NovelCatalogueBean.DataBean> data) {
        if(data!=null){
            MyLog.i(TAG,"showCatalogue,data.size()="+data.size());
            // New entries are appended, so pages accumulate: 20 after page 0 and 40 after the next
            // page. A null reply is ignored.
            mCatalogue.addAll(data);
            MyLog.i(TAG,"showCatalogue,mCatalogue.size()="+mCatalogue.size());
            mAdapter.setList(mCatalogue) ;
            // Redraws the whole list after each page rather than only the new rows.
            mAdapter.notifyDataSetChanged();

        }
    }
}
