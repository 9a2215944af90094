/*
 * A WeChat order (DornenorCreateOrder with the WeChat platform): the fields of the PayReq.
 */
package com.app.yl.entity.vo;

import com.google.gson.annotations.SerializedName;

public class WeChatPayVo {
    /**
     * Gson leaves this null when the reply carries no app_response object.
     */
    private AppResponseBean app_response;

    public AppResponseBean getApp_response() {
        return app_response;
    }

    public static class AppResponseBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the JSON key maps onto packageX through this annotation.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        /**
         * In WeChat's app pay scheme the signature covers the other six fields, so each must reach
         * PayReq exactly as received, timestamp included as text.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
