/*
 * List-of-books reply. novelSearch checks errno and unwraps data, while novelShelf hands the whole
 * reply to its observer.
 */
package com.landeza.novel.bean;

import java.util.List;

/**
 * 书籍列表（搜索、书架等）
 */
public class NovelListBean extends BaseBean {
    private int errno;
    private String errmsg;
    private List<NovelBean> data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<NovelBean> getData() {
        return data;
    }
}
