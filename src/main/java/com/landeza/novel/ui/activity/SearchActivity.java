/*
 * Runs a novel search screen with a toolbar, a text box and a vertical result list backed by
 * mListData, a list that the adapter, both new-search paths and showSearchResult share. bindView
 * attaches the view to SearchPresenter, builds the list and sends a first request with an empty
 * keyword. A new search, from Enter in the box or from the tv_search button, empties the list and
 * asks for offset 0 with size 10. The endless-scroll listener asks for later pages using the
 * current text. Results come back through showSearchResult, which appends them, so the list has to
 * be cleared before each new query.
 */
package com.landeza.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.landeza.novel.R;
import com.landeza.novel.adapter.NovelRecycleViewAdapter;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.inter.EndlessOnScrollListener;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.mvp.contract.SearchContract;
import com.landeza.novel.mvp.presenter.SearchPresenter;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.View {
    private final static String TAG="SearchActivity";

    private SearchPresenter mPresenter=new SearchPresenter();
    /**
     * These views are package-visible rather than private because SearchActivity_ViewBinding
     * assigns all three directly.
     */
    Toolbar mToolBar;
    EditText mSearchEt;
    RecyclerView mRecyclerView;

    private int mGender=1;
    private String mTitle="";
    private NovelRecycleViewAdapter mListAdapter=null;
    /**
     * The one list the adapter shows: searches clear it, showSearchResult appends to it and item
     * clicks index into it, so adapter positions match its indexes.
     */
    private List<NovelBean> mListData=new ArrayList<>();
    /**
     * Kept as a field so that both new-search paths can call setPreviousTotal(-1) on it before
     * loading page 0.
     */
    private EndlessOnScrollListener mEndlessOnScrollListener=null;


    @Override
    public int getContentLayout() {
        return R.layout.activity_search;
    }

    //搜索
    public void OnClickSearch(){
        try{
            mEndlessOnScrollListener.setPreviousTotal(-1);
            closeKeyboard();
            // The list is emptied and the adapter notified before the request, because
            // showSearchResult appends and the old results would otherwise stay ahead of the new
            // ones.
            mListData.clear();
            mListAdapter.notifyDataSetChanged();
            // Asks for offset 0 and page size 10 with the typed text; the Enter path and
            // onLoadMore pass the same 3, while the initial empty-keyword load passes 2.
            mPresenter.novelSearch(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                    3, mSearchEt.getText().toString(), 0,  10);
        }catch(Exception e){

        }
    }

    /**
     * Hides the soft keyboard through the decor view's window token; peekDecorView gives null when
     * the window has no decor yet, and then nothing is done.
     */
    private void closeKeyboard() {
        InputMethodManager imm;
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        UIUtils.setStatusBarColor(this, R.color.white);
        UIUtils.setLightStatusBar(this, true);
        // Attached before the empty-keyword search at the end of this method is sent.
        if (mPresenter!=null)
            mPresenter.attachView(this);

        getIntent();
        mToolBar.setNavigationIcon(R.mipmap.returnbutton_black);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("");

        // The adapter is given mListData itself, so changing that list and calling
        // notifyDataSetChanged is what refreshes the screen.
        mListAdapter=new NovelRecycleViewAdapter(getContext(),mListData,NovelRecycleViewAdapter.LIST_VIEW);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL,UIUtils.dip2px(15), 0));
        mRecyclerView.setAdapter(mListAdapter);

        mListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MyLog.i(TAG,"onItemClick,position="+position);
                Intent intent = new Intent(getContext(), DetailActivity.class);
                // The NovelBean travels in the Intent under the key book, so it must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("book", mListData.get(position));
                startActivity(intent);
            }
        });

        // Shares the list's LinearLayoutManager; each onLoadMore asks for the page number it
        // receives, 10 items long, with whatever text is in the box at that moment.
        mEndlessOnScrollListener = new EndlessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                MyLog.i(TAG,"onLoadMore,currentPage="+currentPage);
                mPresenter.novelSearch(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                        3, mSearchEt.getText().toString(), currentPage,  10);
            }
        };

        mRecyclerView.addOnScrollListener(mEndlessOnScrollListener);

        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter starts a search, so one press runs one query rather
                // than one for down and one for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_UP) {
                    try{
                        mEndlessOnScrollListener.setPreviousTotal(-1);
                        closeKeyboard();
                        mListData.clear();
                        mListAdapter.notifyDataSetChanged();
                        mPresenter.novelSearch(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                                3, mSearchEt.getText().toString(), 0,  10);
                    }catch(Exception e){

                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }
        });


        //初始列表：空关键词搜索
        mPresenter.novelSearch(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                2, "", 0,  10);

    }


    @Override
    public void showSearchResult(List<NovelBean> listData) {
        // A null result is ignored; otherwise items are appended, so after page 0 and one
        // load-more of 10 items each, mListData.size() is 20.
        if (listData!=null){
            try{
                mListData.addAll(listData);
                MyLog.i(TAG,"showSearchResult,mListData.size()="+mListData.size());
                // setList receives mListData, the same list that was passed to the adapter's
                // constructor.
                mListAdapter.setList(mListData);
                mListAdapter.notifyDataSetChanged();
            }catch(Exception e){

            }

        }
    }





}
