/*
 * Login reply parsed by Gson. errno and errmsg report the outcome, and data holds the account
 * fields. DataManager.weChatLogin hands this object to its observer whole without checking errno,
 * so the receiver must test errno before it reads data.
 */
package com.landeza.novel.bean;

/**
 * 登录应答
 */
public class LoginToAppBean extends BaseBean {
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

    /**
     * Account fields returned by a login. The string fields start as "", so a key missing from the
     * JSON leaves an empty string rather than null; missing numbers stay 0.
     */
    public static class DataBean {
        private String accesstoken = "";
        private int accesstype;
        private String nickname = "";
        private String usericon = "";
        private int sex;
        private int goldcoins;
        private String invitecode = "";
        private int isinvited;

        public String getaccesstoken() {
            return accesstoken;
        }

        public int getaccesstype() {
            return accesstype;
        }

        public String getnickname() {
            return nickname;
        }

        public String getusericon() {
            return usericon;
        }

        public int getsex() {
            return sex;
        }

        public int getgoldcoins() {
            return goldcoins;
        }

        public String getinvitecode() {
            return invitecode;
        }

        public int getisinvited() {
            return isinvited;
        }
    }
}
