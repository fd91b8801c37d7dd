/*
 * Task fields carried in the JSON string that TaskJs forwards unparsed to the next screen. name
 * and goldcoins are stored, but no getter exposes them.
 */
package com.landeza.novel.bean;

/**
 * 任务，以JSON字符串在页面间传递
 */
public class TaskBean extends BaseBean {
    private int id;
    private int type;
    private String name;
    private String adurl;
    private String newsurl;
    private int sonnum;
    //秒
    private int overtime;
    private String icon;
    private int goldcoins;

    public int getid() {
        return id;
    }

    public int gettype() {
        return type;
    }

    public String getadurl() {
        return adurl;
    }

    public String getnewsurl() {
        return newsurl;
    }

    public int getsonnum() {
        return sonnum;
    }

    public int getovertime() {
        return overtime;
    }

    public String geticon() {
        return icon;
    }
}
