/*
 * Shows a novel's chapter list as a dialog anchored at the bottom left, with a scrolling list and
 * a title that counts the chapters, and passes taps on entries to a listener. The list and current
 * chapter may be set before onCreate, which builds the adapter from them, or after it, in which
 * case setList refreshes the existing adapter. The view fields are filled by the generated binding
 * class when onCreate calls ButterKnife.bind.
 */
package com.landeza.novel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landeza.novel.R;
import com.landeza.novel.adapter.CatalogueRecycleViewAdapter;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.UIUtils;

import java.util.List;

/**
 * 目录对话框
 */
public class CatalogueDialog extends Dialog {
    private static final String TAG = "CatalogueDialog";

    LinearLayout mLayout;

    TextView mTitle;

    RecyclerView mList;

    private List<NovelCatalogueBean.DataBean> mCatalogue = null;
    /**
     * Index of the current chapter in the list; passed to the adapter and used as the scroll
     * target, so 5 brings the sixth entry into view.
     */
    private int mCurchapter = 0;
    private CatalogueRecycleViewAdapter mAdapter = null;
    private CatalogueListener mListener;

    public interface CatalogueListener {
        void onItemClick(int chapter);
    }

    public CatalogueDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private CatalogueDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CatalogueDialog(Context context) {
        this(context, R.style.setting_dialog);
    }

    public void setList(List<NovelCatalogueBean.DataBean> catalogue, int chapter) {
        MyLog.i(TAG, "setList");
        this.mCatalogue = catalogue;
        this.mCurchapter = chapter;
        // mList is only bound once onCreate has run, so before that the values are just stored and
        // onCreate applies them; mAdapter also exists by then because onCreate creates it.
        if (mList != null && mCatalogue != null) {
            mAdapter.setList(mCatalogue);
            mAdapter.setChapter(mCurchapter);
            mAdapter.notifyDataSetChanged();
            mList.scrollToPosition(mCurchapter);
            // Title counts the entries, so a list of 120 chapters gives a title reading that there
            // are 120 chapters in total.
            mTitle.setText("目录（共" + mCatalogue.size() + "章）");
        }
    }

    @Override
    public void show() {
        // The status bar is hidden on the dialog's own window before it appears.
        UIUtils.hideStatusBar(getWindow());
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom-left corner and gives it its own enter and exit
        // animation style.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        getWindow().setWindowAnimations(R.style.catalogueDialogWindowAnim);
        setContentView(R.layout.dialog_catalogue);
        // Fills mLayout, mTitle and mList, which are null until this line, so every use of the
        // views below has to come after it.
        ButterKnife.bind(this);

        mAdapter = new CatalogueRecycleViewAdapter(getContext(), mCatalogue);
        mAdapter.setChapter(mCurchapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mList.scrollToPosition(mCurchapter);
        // Reads mCatalogue.size(), so a non-null list has to be set through setList before the
        // dialog is first created.
        mTitle.setText("目录（共" + mCatalogue.size() + "章）");
        // mListener is read at click time, so setCatalogueListener may be called before or after
        // creation; with no listener set, a tap does nothing.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int chapter) {
                if (mListener != null) {
                    mListener.onItemClick(chapter);
                }
            }
        });
    }

    public void setCatalogueListener(CatalogueListener listener) {
        this.mListener = listener;
    }
}
