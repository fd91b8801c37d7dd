/*
 * Shows one book page by page. BookUtil opens the book and its chapters, PageWidget draws and
 * turns pages, and this activity keeps the current chapter and page position. That position is
 * saved under "bookposition_" plus the novel id on every page change, pause and destroy. Page
 * turns, the seek bar, the previous and next buttons and the catalogue dialog all change chapter
 * through openChapter, which tracks one chapter being opened and drops results for any other. The
 * bottom menu shows progress and toggles night mode, page mode and text size, which are stored in
 * Config.
 */
package com.landeza.novel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.ad.AdBase;
import com.landeza.novel.ad.AdUtils;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.config.Config;
import com.landeza.novel.utils.BookUtil;
import com.landeza.novel.utils.CacheUtils;
import com.landeza.novel.utils.MyLog;
import com.landeza.novel.utils.ToastUtil;
import com.landeza.novel.widget.CatalogueDialog;
import com.landeza.novel.widget.PageWidget;

import java.io.IOException;
import java.util.List;

/**
 * 阅读页
 */
public class ReadActivity extends BaseActivity {
    private static final String TAG = "ReadActivity";
    //字号（sp），设置按钮依次切换
    private static final int[] TEXT_SIZES = {14, 16, 18, 20, 22, 24};

    RelativeLayout mMain;
    PageWidget bookpage;
    TextView tv_progress;
    RelativeLayout rl_progress;
    TextView tv_pre;
    SeekBar sb_progress;
    TextView tv_next;
    TextView tv_directory;
    TextView tv_dayornight;
    TextView tv_pagemode;
    TextView tv_setting;
    LinearLayout bookpop_bottom;
    RelativeLayout rl_bottom;
    Toolbar toolbar;
    AppBarLayout appbar;
    FrameLayout mBottomAdParent;
    RelativeLayout mBottomAd;
    FrameLayout mContentAdParent;
    RelativeLayout mContentAd;
    TextView mContentAdTv;

    private NovelBean mBook = null;
    private BookUtil mBookUtil = null;
    private Config mConfig = null;
    //当前章和当前页的位置（存在"bookposition_"+novelid）
    private int mChapter = 0;
    private long mPosition = -1;
    //正在打开的章（-1为没有）和打开后要显示的位置
    private int mOpeningChapter = -1;
    private long mOpeningPosition = 0;
    private CatalogueDialog mCatalogueDialog = null;
    private AdBase mAdBottom = null;
    private AdBase mAdContent = null;

    //这一章正在下载（如预取）时BookUtil.openChapter不回调，稍后再打开一次
    private final Runnable mRetryOpen = new Runnable() {
        @Override
        public void run() {
            // Retries stop once the open has finished, because onOpen resets mOpeningChapter to
            // -1, or once onDestroy has reset it.
            if (mOpeningChapter >= 0 && bookpage != null) {
                openChapter(mOpeningChapter, mOpeningPosition);
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.activity_read;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mConfig = Config.getInstance();
        mBook = getIntent().getParcelableExtra("book");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mBook.getname());
        toolbar.setNavigationIcon(R.mipmap.returnbutton_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bookpage.setOnPageListener(new PageWidget.OnPageListener() {
            @Override
            public void onMenu() {
                setMenuVisible(appbar.getVisibility() != View.VISIBLE);
            }

            @Override
            public void onPreChapter() {
                if (mChapter > 0) {
                    // Going back passes Long.MAX_VALUE as the position, while forward moves pass
                    // the new chapter's begin minus one. On chapter 0 nothing happens.
                    openChapter(mChapter - 1, Long.MAX_VALUE);
                }
            }

            @Override
            public void onNextChapter() {
                // When mChapter is the last chapter, or the chapter count is 0, this condition is
                // false and the swipe does nothing.
                if (mChapter < mBookUtil.getChapterCount() - 1) {
                    openChapter(mChapter + 1, BookUtil.getChapterBegin(mChapter + 1) - 1);
                }
            }

            @Override
            public void onPageChange(long position) {
                // Each page turn stores the new position at once and resyncs the seek bar and
                // progress text to mChapter.
                mPosition = position;
                savePosition();
                showProgress();
            }
        });

        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag by the user relabels the progress text. The chapter opens only when
                // the finger lifts.
                if (fromUser) {
                    showProgressText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a chapter index, since showProgress sets the max to count minus one.
                // Releasing on another chapter opens it at its first page, and releasing on the
                // current one does nothing.
                int chapter = seekBar.getProgress();
                if (chapter != mChapter) {
                    openChapter(chapter, BookUtil.getChapterBegin(chapter) - 1);
                }
            }
        });
        showSetting();

        mBookUtil = new BookUtil();
        try {
            mBookUtil.openBook(mBook);
        } catch (IOException e) {
            MyLog.i(TAG, "openBook,e.getMessage()=" + e.getMessage());
        }
        // 0 means nothing saved: DetailCatalogueFragment writes 0 before opening a chapter. A saved
        // page position is never 0, since the book's first page is -1.
        long saved = CacheUtils.getLong(getContext(), "bookposition_" + mBook.getnovelid(), 0L);
        // With nothing saved, reading starts at the first page of the book's own chapter id.
        // Otherwise it resumes at the saved page.
        mPosition = saved != 0 ? saved : BookUtil.getChapterBegin(mBook.getchapterid()) - 1;
        // Adding one undoes the minus one used for first pages, so getChapterId receives a
        // position inside the chapter: begin-1 maps back to begin.
        mChapter = BookUtil.getChapterId(mPosition + 1);
        MyLog.i(TAG, "bindView,saved=" + saved + ",chapter=" + mChapter);
        openChapter(mChapter, mPosition);

        // The AdBase objects are kept so that onDestroy can destroy them.
        mAdBottom = AdUtils.loadAd(this, "readbottom", mBottomAd, mBottomAdParent);
        mAdContent = AdUtils.loadAd(this, "readcontent", mContentAd, mContentAdParent);
    }

    /**
     * 打开一章（本地没有就下载），显示其中包含position的那一页
     */
    private void openChapter(final int chapter, final long position) {
        MyLog.i(TAG, "openChapter,chapter=" + chapter);
        // The chapter is recorded before the call so that onOpen can ignore stale results. If
        // chapter 5 is requested and then chapter 6, a late result for 5 no longer equals
        // mOpeningChapter and is dropped.
        mOpeningChapter = chapter;
        mOpeningPosition = position;
        mBookUtil.openChapter(chapter, new BookUtil.OnChapterOpenListener() {
            @Override
            public void onOpen(boolean result) {
                if (bookpage == null || chapter != mOpeningChapter) {
                    return;
                }
                // Clearing the marker first tells the check after the call, and mRetryOpen, that
                // this open has finished.
                mOpeningChapter = -1;
                if (result) {
                    mChapter = chapter;
                    bookpage.setChapter(mBookUtil, chapter, position);
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.read_chapter_fail));
                }
            }
        });
        // If onOpen already ran synchronously, the marker is -1 and nothing is posted. Otherwise a
        // retry runs in 300 ms and replaces any earlier pending one. Each retry calls openChapter
        // again, which reposts, until onOpen for this chapter arrives.
        if (mOpeningChapter == chapter) {
            bookpage.removeCallbacks(mRetryOpen);
            bookpage.postDelayed(mRetryOpen, 300);
        }
    }

    private void setMenuVisible(boolean visible) {
        appbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bookpop_bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            showProgress();
        }
    }

    private void showProgress() {
        // Math.max keeps the max at 0 when there are no chapters. With 10 chapters the bar runs
        // from 0 to 9, one step per chapter.
        sb_progress.setMax(Math.max(0, mBookUtil.getChapterCount() - 1));
        sb_progress.setProgress(mChapter);
        showProgressText(mChapter);
    }

    private void showProgressText(int chapter) {
        // The chapter number is 1-based: index 2 of 10 chapters is passed as 3 and 10.
        tv_progress.setText(getString(R.string.read_progress, mBookUtil.getChapterName(chapter), chapter + 1, mBookUtil.getChapterCount()));
    }

    private void showSetting() {
        tv_dayornight.setText(mConfig.isNight() ? R.string.read_day : R.string.read_night);
        tv_pagemode.setText(mConfig.getPageMode() == Config.PAGE_MODE_COVER ? R.string.read_pagemode_cover : R.string.read_pagemode_none);
        tv_setting.setText(getString(R.string.read_textsize, mConfig.getTextSize()));
    }

    private void showCatalogue() {
        List<NovelCatalogueBean.DataBean> catalogue = mBookUtil.getCatalogueList();
        // When there is no catalogue list yet, getCatalogue is called, a loading toast is shown
        // and the method returns. A later tap finds the list and opens the dialog.
        if (catalogue == null) {
            mBookUtil.getCatalogue();
            ToastUtil.showToast(getContext(), getString(R.string.read_catalogue_loading));
            return;
        }
        if (mCatalogueDialog == null) {
            mCatalogueDialog = new CatalogueDialog(this);
            mCatalogueDialog.setCatalogueListener(new CatalogueDialog.CatalogueListener() {
                @Override
                public void onItemClick(int chapter) {
                    mCatalogueDialog.dismiss();
                    setMenuVisible(false);
                    openChapter(chapter, BookUtil.getChapterBegin(chapter) - 1);
                }
            });
        }
        mCatalogueDialog.setList(catalogue, mChapter);
        mCatalogueDialog.show();
    }

    private void savePosition() {
        CacheUtils.putLong(getContext(), "bookposition_" + mBook.getnovelid(), mPosition);
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pre:
                if (mChapter > 0) {
                    openChapter(mChapter - 1, BookUtil.getChapterBegin(mChapter - 1) - 1);
                }
                break;
            case R.id.tv_next:
                if (mChapter < mBookUtil.getChapterCount() - 1) {
                    openChapter(mChapter + 1, BookUtil.getChapterBegin(mChapter + 1) - 1);
                }
                break;
            case R.id.tv_directory:
                showCatalogue();
                break;
            case R.id.tv_dayornight:
                // Night mode and text size change how pages are drawn, so the page is refreshed.
                // Page mode only changes the stored setting and its label.
                mConfig.setNight(!mConfig.isNight());
                showSetting();
                bookpage.refresh();
                break;
            case R.id.tv_pagemode:
                mConfig.setPageMode(mConfig.getPageMode() == Config.PAGE_MODE_COVER ? Config.PAGE_MODE_NONE : Config.PAGE_MODE_COVER);
                showSetting();
                break;
            case R.id.tv_setting:
                // Steps to the next entry of TEXT_SIZES, so 18 becomes 20. The loop stops before
                // the last entry, so 24, or a size not in the list, wraps to 14.
                int size = TEXT_SIZES[0];
                for (int i = 0; i < TEXT_SIZES.length - 1; i++) {
                    if (TEXT_SIZES[i] == mConfig.getTextSize()) {
                        size = TEXT_SIZES[i + 1];
                    }
                }
                mConfig.setTextSize(size);
                showSetting();
                bookpage.refresh();
                break;
            default:
                //进度条和菜单本身：点击留在菜单里
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePosition();
    }

    @Override
    protected void onDestroy() {
        savePosition();
        // Setting the marker to -1 makes any late onOpen return early and stops a queued retry
        // from reopening. The retry is also removed from the page's message queue.
        mOpeningChapter = -1;
        if (bookpage != null) {
            bookpage.removeCallbacks(mRetryOpen);
        }
        if (mCatalogueDialog != null) {
            mCatalogueDialog.dismiss();
        }
        if (mAdBottom != null) {
            mAdBottom.destroy();
        }
        if (mAdContent != null) {
            mAdContent.destroy();
        }
        super.onDestroy();
    }
}
