/*
 * Stand-in for Bugly Pro's default cipher (the project's copied CipherFactory makes one): it leaves
 * the bytes as they are.
 */
package com.tencent.bugly.proguard;

public class DefaultCipher implements Cipher2 {

    private String key;

    @Override
    public byte[] encrypt(byte[] plainText) {
        return plainText;
    }

    @Override
    public byte[] decrypt(byte[] cipherText) {
        return cipherText;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
