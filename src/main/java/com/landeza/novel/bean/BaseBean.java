package com.landeza.novel.bean;

/**
 * 实体基类
 */
public class BaseBean {
}
