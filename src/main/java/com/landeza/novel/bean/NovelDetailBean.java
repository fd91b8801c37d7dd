/*
 * Book-detail reply: data pairs the book itself with a list of recommended books, both as
 * NovelBean. DataManager.novelDetail checks errno and passes only data on.
 */
package com.landeza.novel.bean;

import java.util.List;

/**
 * 书籍详情
 */
public class NovelDetailBean extends BaseBean {
    private int errno;
    private String errmsg;
    private DataBean data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private NovelBean book;
        private List<NovelBean> recommend;

        public NovelBean getbook() {
            return book;
        }

        public List<NovelBean> getrecommend() {
            return recommend;
        }
    }
}
