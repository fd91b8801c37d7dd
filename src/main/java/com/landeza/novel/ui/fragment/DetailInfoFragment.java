/*
 * Shows a book's detail tab: its introduction, a preview of a chapter fetched through the
 * presenter, and a list of recommended books. bindView reads the "index", "book" and
 * "recommendbook" arguments, wires the preview button and the list, then requests chapter 0. The
 * reply comes back through showChapter, which fills the preview. The preview button first expands
 * the collapsed preview and on a later tap opens ReadActivity at chapter 1. Tapping a recommended
 * book opens DetailActivity for it.
 */
package com.landeza.novel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.landeza.novel.R;
import com.landeza.novel.adapter.NovelRecycleViewAdapter;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.BaseBean;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelChapterBean;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.mvp.contract.DetailInfoContract;
import com.landeza.novel.mvp.presenter.DetailInfoPresenter;
import com.landeza.novel.ui.activity.DetailActivity;
import com.landeza.novel.ui.activity.ReadActivity;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.widget.SpaceItemDecoration;

import java.util.List;

public class DetailInfoFragment extends BaseFragment implements DetailInfoContract.View{
    private static final String TAG="DetailInfoFragment";
    /**
     * view
     */
    @BindView(R.id.book_detail_major_characters)
    TextView mDescTitle;
    @BindView(R.id.book_detail_chapter_head_line)
    View mDescLine;
    @BindView(R.id.book_detail_desc_tv)
    TextView mDesc;
    @BindView(R.id.book_detail_chapter_name)
    TextView mChapterName;
    @BindView(R.id.book_detail_chapter)
    TextView mChapterContent;
    @BindView(R.id.book_detail_chapter_fl)
    FrameLayout mChapterFl;
    @BindView(R.id.book_detail_chapter_cover)
    View mChapterCover;
    @BindView(R.id.book_detail_chapter_next_ll)
    LinearLayout mChapterNextLl;
    @BindView(R.id.book_detail_chapter_next)
    TextView mChapterNext;
    @BindView(R.id.book_detail_desc_layout)
    FrameLayout mDetailFl;
    @BindView(R.id.rv_cnxh)
    RecyclerView mRecyclerView;

    private DetailInfoPresenter mPresenter = new DetailInfoPresenter();
    private NovelBean mBook=null;
    /**
     * Comes from the "recommendbook" argument and is used unchanged as the adapter's data and for
     * item clicks.
     */
    private List<NovelBean> mRecommendBook =null;
    private NovelRecycleViewAdapter mAdapter = null;



    public static DetailInfoFragment newInstance(){
        return new DetailInfoFragment();
    }
    @Override
    public void onShow(){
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
        return R.layout.fragment_detail_info;
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        try{
            if(mPresenter!=null){
                mPresenter.attachView(this);
            }
            Bundle arguments=getArguments();
            if(arguments!=null){
                mIndex=arguments.getInt("index");
                mBook=arguments.getParcelable("book");
                mRecommendBook=arguments.getParcelableArrayList("recommendbook");
            }
            MyLog.i(TAG,"bindView,mIndex="+mIndex);
            mChapterNextLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's label holds the preview state. While it reads
                    // book_detail_continue the preview is collapsed; the first tap switches the
                    // label, hides the cover and lets the frame wrap its content.
                    if(mChapterNext.getText().equals(getString(R.string.book_detail_continue))){
                        mChapterNext.setText(getString(R.string.book_detail_next_chapter));
                        mChapterCover.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams=mChapterFl.getLayoutParams();
                        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                        mChapterFl.setLayoutParams(layoutParams);
                    }else{
                        // Any tap after the preview is expanded opens the reader at chapter id 1.
                        goChapter(1);
                    }
                }
            });

            // Reading size() throws if the "recommendbook" argument is missing. The try then skips
            // the rest of the binding, including the introduction and the chapter request.
            MyLog.i(TAG,"mRecommendBook.size()="+ mRecommendBook.size());
            mAdapter=new NovelRecycleViewAdapter(getContext(), mRecommendBook,NovelRecycleViewAdapter.LIST_VIEW);
            mRecyclerView.setAdapter(mAdapter);
            // Nested scrolling is turned off on this list.
            mRecyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            // Adds spacing between items, computed by converting 15 dp to pixels.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL,UIUtils.dip2px(15),0));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MyLog.i(TAG,"onItemClick,position="+position);
                    Intent intent=new Intent(getContext(), DetailActivity.class);
                    // The clicked recommended book is passed to a new DetailActivity under the
                    // same "book" key this fragment reads.
                    intent.putExtra("book", mRecommendBook.get(position));
                    startActivity(intent);
                }
            });
            // Without a book, neither the introduction nor the chapter preview is filled.
            if(mBook!=null){
                mDesc.setText(mBook.getintroduction().trim());
                // Requests chapter 0 for the preview; the presenter replies through showChapter.
                mPresenter.getChapter(BaseApplication.getCurrentUser().getaccesstoken(),BaseApplication.getCurrentUser().getaccesstype(),mBook.getnovelid(),0);
            }
        }catch (Exception ex){
        }
    }
    private void goChapter(int position){
        Intent intent=new Intent(getContext(), ReadActivity.class);
        // Changes the shared mBook in place before passing it to the reader.
        mBook.setchapterid(position);
        MyLog.i(TAG,"goChapter,mBook="+new Gson().toJson(mBook));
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
            MobclickAgent.onPageStart(TAG);
            // The cast assumes the host is DetailActivity. The fragment is marked visible only
            // when its argument index equals that activity's current tab.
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
    public void showChapter(NovelChapterBean.DataBean data) {
        if(data!=null){
            MyLog.i(TAG,"showCatalogue,data.getchaptername()="+data.getchaptername());
            MyLog.i(TAG,"mGridView.getHeight()="+mRecyclerView.getHeight());
            mChapterName.setText(data.getchaptername());
            mChapterContent.setText(data.getcontent());
            // If the chapter text begins with the book's introduction, the separate description
            // block is hidden so the same text is not shown twice. For example, an introduction of
            // "Once upon" and content "Once upon a time…" hide the title, the frame and the
            // divider.
            if(data.getcontent().startsWith(mBook.getintroduction())){
                mDescTitle.setVisibility(View.GONE);
                mDetailFl.setVisibility(View.GONE);
                mDescLine.setVisibility(View.GONE);
            }
        }
    }
}
