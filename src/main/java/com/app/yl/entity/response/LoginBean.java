/*
 * The login reply (DornenorPhoneLogin / DornenorBindUser), kept as JSON in SP "loginBean" together
 * with the user info fetched after it.
 */
package com.app.yl.entity.response;

public class LoginBean {
    private String session_id;
    private String user_id;
    private String username;
    /** The password typed at login; transient, so it is not written to SP with the bean. */
    private transient String password;
    /** 1 when the account is bound to a phone. */
    private int is_bind;
    private GetUserInfoBean getUserInfoBean;

    public String getSession_id() {
        return session_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }

    public GetUserInfoBean getGetUserInfoBean() {
        return getUserInfoBean;
    }

    public void setGetUserInfoBean(GetUserInfoBean getUserInfoBean) {
        this.getUserInfoBean = getUserInfoBean;
    }
}
