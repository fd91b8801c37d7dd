/*
 * Shows the books passed in through the "books" intent extra as a checkable list, lets the user
 * tick books or toggle all of them, and sends the ticked books to the presenter for removal from
 * the shelf. The adapter's check-status list is the shared state: item clicks and select-all both
 * change it, and setDelButonText then recounts it to label and enable the delete text view. On
 * delete, the ticked books go to the presenter with the current user's access token and type. The
 * result comes back in showShelfDel, which closes the screen when errno is 1. bindView relies on
 * the view binding having already assigned the toolbar, text views and list.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.adapter.NovelRecycleViewAdapter;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.mvp.contract.ShelfDelContract;
import com.landeza.novel.mvp.presenter.ShelfDelPresenter;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;
import com.landeza.novel.utils.UIUtils;
import com.landeza.novel.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 书柜编辑删除
 */
public class ShelfDelActivity extends BaseActivity implements ShelfDelContract.View {

    private static final String TAG = "ShelfDelActivity";
    Toolbar mToolBar;
    TextView mDelTv;
    TextView mSelectAllTv;
    RecyclerView mRecyclerView;


    /**
     * Created with the activity but only attached to this view in bindView, before any click can
     * reach it.
     */
    private ShelfDelPresenter mPresenter = new ShelfDelPresenter();
    private NovelRecycleViewAdapter mListAdapter = null;
    /**
     * Replaced in bindView by the intent extra; index i here must match index i of the adapter's
     * check-status list.
     */
    private List<NovelBean> mListData = new ArrayList<>();


    public void OnClickDel() {
        try {
            List<NovelBean> checkBooks = getCheckBooks();
            // With nothing ticked, no request is sent.
            if (null != checkBooks && checkBooks.size() > 0) {
                mPresenter.novelShelfDel(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(), checkBooks);
            }
        } catch (Exception e) {
        }
    }

    public void OnClickSelectAll() {
        try {
            List<Boolean> lsCheck = mListAdapter.getCheckStatus();
            // The label's current text decides the direction. For example, with three books and
            // the label reading select-all, every flag becomes true, the label flips to
            // select-none and the delete text shows a count of 3; the next tap clears them all.
            if (mSelectAllTv.getText().equals(getString(R.string.shelf_del_select_all))) {
                for (int i = 0; i < lsCheck.size(); i++) {
                    lsCheck.set(i, true);
                }
                mSelectAllTv.setText(getString(R.string.shelf_del_select_none));
            } else {
                for (int i = 0; i < lsCheck.size(); i++) {
                    lsCheck.set(i, false);
                }
                mSelectAllTv.setText(getString(R.string.shelf_del_select_all));
            }
            // Recounted before the redraw so the delete text matches the new states.
            setDelButonText(lsCheck);
            mListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_shelfdel;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        //选择支持Actionbar
        setSupportActionBar(mToolBar);
        //设置状态栏和图标颜色
        UIUtils.setStatusBarColor(this, R.color.white);
        UIUtils.setLightStatusBar(this, true);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // The empty list from the field initialiser is replaced here, before the adapter is built
        // from it.
        mListData = getIntent().getParcelableArrayListExtra("books");
        MyLog.i(TAG, "bindView,mListData.size()=" + mListData.size());
        //返回按钮
        mToolBar.setNavigationIcon(R.mipmap.returnbutton_black);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShelfDelActivity.this.finish();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.book_edit));

        //删除书籍列表
        // 初始化RecyclerView的东西
        // 设置适配器
        mListAdapter = new NovelRecycleViewAdapter(getContext(), mListData, NovelRecycleViewAdapter.LIST_VIEW);
        mListAdapter.setCheckMode(true);
        // 获取layoutmanager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置item的分割线
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, UIUtils.dip2px(15.0F), 0));
        mRecyclerView.setAdapter(mListAdapter);

        //书籍点击监听
        mListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MyLog.i(TAG, "onItemClick,position=" + position);
                // The position is only logged; the delete label is rebuilt from the adapter's full
                // check-status list after each tap.
                setDelButonText(mListAdapter.getCheckStatus());
            }
        });
    }

    /**
     * 更改删除按钮文字
     */
    public void setDelButonText(List<Boolean> lsCheck) {
        // For example, flags [true, false, true] give count 2, the text "shelf_del(2)" and an
        // enabled button. All false gives the plain text and a disabled button, so delete cannot
        // be pressed with nothing ticked.
        int count = 0;
        for (Boolean b : lsCheck) {
            if (b) {
                count++;
            }
        }
        if (count > 0) {
            mDelTv.setText(getString(R.string.shelf_del) + "(" + count + ")");
            mDelTv.setEnabled(true);
        } else {
            mDelTv.setText(getString(R.string.shelf_del));
            mDelTv.setEnabled(false);
        }
    }

    //得到选择的书籍
    public List<NovelBean> getCheckBooks() {
        try {
            List<NovelBean> lsret = new ArrayList<>();
            List<Boolean> lsCheck = mListAdapter.getCheckStatus();
            // Walks the books by index and keeps each one whose check flag at the same index is
            // true; any exception, such as a flag list shorter than the book list, makes the
            // method return null.
            for (int i = 0; i < mListData.size(); i++) {
                if (lsCheck.get(i)) {
                    lsret.add(mListData.get(i));
                }
            }
            return lsret;
        } catch (Exception e) {
            return null;
        }
    }


    //书架删除书籍
    @Override
    public void showShelfDel(LoginBean obj) {
        try {
            if (null != obj) {
                // The server message is shown for every non-null result, but only errno 1 closes
                // the screen; any other code leaves the list and ticks in place.
                ToastUtil.showToast(this, obj.getErrmsg());
                if (obj.getErrno() == 1) {
                    finish();
                }
            }
        } catch (Exception e) {
        }
    }


}
