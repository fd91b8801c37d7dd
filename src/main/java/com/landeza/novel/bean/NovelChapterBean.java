/*
 * Chapter-content reply. DataManager.novelChapter throws on an errno other than 1 and hands data
 * to the view. chapterid is parsed but has no getter.
 */
package com.landeza.novel.bean;

/**
 * 章节内容
 */
public class NovelChapterBean extends BaseBean {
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
        private int chapterid;
        private String chaptername = "";
        //段落以"\n"分隔
        private String content = "";

        public String getchaptername() {
            return chaptername;
        }

        public String getcontent() {
            return content;
        }
    }
}
