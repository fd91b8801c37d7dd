/*
 * Catalogue reply made of chapter id and name pairs. DataManager.novelCatalogue checks errno and
 * hands only the list to its observer, and DBManager stores and rebuilds the same DataBean
 * entries.
 */
package com.landeza.novel.bean;

import java.util.List;

/**
 * 书籍目录
 */
public class NovelCatalogueBean extends BaseBean {
    private int errno;
    private String errmsg;
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int chapterid;
        private String chaptername = "";

        /**
         * Gson uses this constructor, so a missing chaptername keeps its "" default.
         */
        public DataBean() {
        }

        /**
         * Used by DBManager.getCatalogue to build an entry from a database row.
         */
        public DataBean(int chapterid, String chaptername) {
            this.chapterid = chapterid;
            this.chaptername = chaptername;
        }

        public int getchapterid() {
            return chapterid;
        }

        public String getchaptername() {
            return chaptername;
        }
    }
}
