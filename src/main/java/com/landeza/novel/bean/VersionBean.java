/*
 * Version-check reply. DataManager.versionControl checks errno and gives the observer only data,
 * which carries the account token and type together with any update offer.
 */
package com.landeza.novel.bean;

/**
 * 版本检查，同时下发用户的accesstoken和accesstype
 */
public class VersionBean extends BaseBean {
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
        private String accesstoken = "";
        private int accesstype;
        //没有新版本时为null
        private VersionInfoBean versionInfo;

        public String getaccesstoken() {
            return accesstoken;
        }

        public int getaccesstype() {
            return accesstype;
        }

        public VersionInfoBean getVersionInfo() {
            return versionInfo;
        }

        /**
         * Update offer. force is a String that defaults to "0", so a reply that omits it counts as
         * optional; compare it with the text "1", not an int. versioncode is parsed but not
         * exposed.
         */
        public static class VersionInfoBean {
            private String verurl;
            //"0": 可选更新, "1": 强制更新
            private String force = "0";
            private String message;
            private int versioncode;

            public String getVerurl() {
                return verurl;
            }

            public String getForce() {
                return force;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
