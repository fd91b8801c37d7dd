/*
 * Reply carrying only errno and errmsg, as parsed from JSON by Gson.
 */
package com.landeza.novel.bean;

/**
 * 只有返回码和消息的通用应答
 */
public class LoginBean extends BaseBean {
    private int errno;
    private String errmsg;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
