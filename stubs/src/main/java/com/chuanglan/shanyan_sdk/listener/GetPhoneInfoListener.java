/*
 * Stand-in for the ShanYan SDK's pre-login callback: the result code and message of getPhoneInfo.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
