package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.NovelChapterBean;

/**
 * View contract that receives one chapter's title and text to display.
 */
public interface DetailInfoContract {
    interface View extends BaseContract.BaseView {
        void showChapter(NovelChapterBean.DataBean data);
    }
}
