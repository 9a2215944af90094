/*
 * Stand-in for Bugly Pro's cipher interface (the project's copied AesCipher implements it).
 */
package com.tencent.bugly.proguard;

public interface Cipher2 {

    byte[] encrypt(byte[] plainText) throws Exception;

    byte[] decrypt(byte[] cipherText) throws Exception;

    String getKey();

    void setKey(String key);
}
