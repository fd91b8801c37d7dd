/*
 * Holds a bare errno and errmsg pair parsed from JSON.
 */
package com.landeza.novel.bean;

/**
 * 分类名称应答（只有返回码和消息）
 */
public class NovelClassifyBean extends BaseBean {
    private int errno;
    private String errmsg;
}
