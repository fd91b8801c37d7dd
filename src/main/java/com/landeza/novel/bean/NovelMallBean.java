/*
 * Holds only the errno and errmsg pair parsed from JSON.
 */
package com.landeza.novel.bean;

/**
 * 书城推荐应答（只有返回码和消息）
 */
public class NovelMallBean extends BaseBean {
    private int errno;
    private String errmsg;
}
