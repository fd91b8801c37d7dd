/*
 * Profile and tokens of the current user. DBManager's user table mirrors these fields one to one:
 * getUser fills a bean from the single stored row, and saveUser writes a bean back, replacing that
 * row. Because every field has a plain setter, callers can load the user, change values such as
 * goldcoins or accesstoken, and save the whole bean again. Any field added here also needs a
 * column in onCreate and lines in both getUser and saveUser.
 */
package com.landeza.novel.bean;

/**
 * 用户，保存在数据库中。新用户的字符串都为""，数字都为0
 */
public class UserBean extends BaseBean {
    /**
     * Starts as "". A null passed to the setter is stored as SQL NULL, and DBManager.getString
     * turns it back into "" on the next getUser.
     */
    private String accesstoken = "";
    //0: 游客(未登录)
    private int accesstype;
    //厂商推送token
    private String changshangtoken = "";
    //1: 华为, 4: OPPO, 5: vivo
    private int changshangtype;
    private int goldcoins;
    private String invitecode = "";
    private int isinvited;
    private String nickname = "";
    private String usericon = "";
    /**
     * Stored in an INTEGER column like the other numeric fields. A user that was never saved reads
     * back as 0.
     */
    private int sex;

    public String getaccesstoken() {
        return accesstoken;
    }

    public void setaccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public int getaccesstype() {
        return accesstype;
    }

    public void setaccesstype(int accesstype) {
        this.accesstype = accesstype;
    }

    public String getchangshangtoken() {
        return changshangtoken;
    }

    public void setchangshangtoken(String changshangtoken) {
        this.changshangtoken = changshangtoken;
    }

    public int getchangshangtype() {
        return changshangtype;
    }

    public void setchangshangtype(int changshangtype) {
        this.changshangtype = changshangtype;
    }

    public int getgoldcoins() {
        return goldcoins;
    }

    public void setgoldcoins(int goldcoins) {
        this.goldcoins = goldcoins;
    }

    public String getinvitecode() {
        return invitecode;
    }

    public void setinvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getisinvited() {
        return isinvited;
    }

    public void setisinvited(int isinvited) {
        this.isinvited = isinvited;
    }

    public String getnickname() {
        return nickname;
    }

    public void setnickname(String nickname) {
        this.nickname = nickname;
    }

    public String getusericon() {
        return usericon;
    }

    public void setusericon(String usericon) {
        this.usericon = usericon;
    }

    public int getsex() {
        return sex;
    }

    public void setsex(int sex) {
        this.sex = sex;
    }
}
