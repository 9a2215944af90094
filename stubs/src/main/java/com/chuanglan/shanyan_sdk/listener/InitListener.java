/*
 * Stand-in for the ShanYan SDK's init callback: the result code and message of init.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
