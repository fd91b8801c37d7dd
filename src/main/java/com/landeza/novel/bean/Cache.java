/*
 * Cache entry for chapter content: a size, a flag for a fill in progress, and the characters held
 * weakly.
 */
package com.landeza.novel.bean;

import java.lang.ref.WeakReference;

/**
 * 章节内容缓存项
 */
public class Cache extends BaseBean {
    private int size;
    /**
     * Weak reference, so the garbage collector may clear the array at any time; get() can return
     * null, and readers must check before using it.
     */
    private WeakReference<char[]> data;
    private boolean isCaching;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public WeakReference<char[]> getData() {
        return data;
    }

    public void setData(WeakReference<char[]> data) {
        this.data = data;
    }

    public boolean getIsCaching() {
        return isCaching;
    }

    public void setIsCaching(boolean isCaching) {
        this.isCaching = isCaching;
    }
}
