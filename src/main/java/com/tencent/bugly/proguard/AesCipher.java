/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, keyed by a
 * 16-character string set through setKey. The same key bytes serve as both secret key and IV, so
 * decrypt reverses encrypt only when both see the same key.
 */
package com.tencent.bugly.proguard;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements Cipher2 {
    public static final int KEY_LENGTH = 16;

    public String aesKey = null;

    @Override
    public byte[] encrypt(byte[] plainText) throws Exception {
        // Returns null instead of throwing when no key has been set or the input is null.
        if (aesKey != null && plainText != null) {
            StringBuffer plainTxtStr = new StringBuffer();

            for (byte b : plainText) {
                plainTxtStr.append(b + " ");
            }
            // getBytes uses the platform default charset, so the key is 16 bytes long only when
            // each character encodes as one byte.
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(aesKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(plainText);
            StringBuffer encryptStr = new StringBuffer();

            for (byte b : encrypted) {
                encryptStr.append(b + " ");
            }
            return encrypted;
        } else {
            return null;
        }
    }

    @Override
    public byte[] decrypt(byte[] cipherText) throws Exception, NoSuchAlgorithmException {
        if (aesKey != null && cipherText != null) {
            StringBuffer cipherTxtStr = new StringBuffer();

            for (byte b : cipherText) {
                cipherTxtStr.append(b + " ");
            }
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(aesKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] s = cipher.doFinal(cipherText);
            StringBuffer plainTxtStr = new StringBuffer();

            for (byte b : s) {
                plainTxtStr.append(b + " ");
            }
            return s;
        } else {
            return null;
        }
    }

    @Override
    public String getKey() {
        return this.aesKey;
    }

    /**
     * Keys under 16 characters go through the helper once per missing character, so a 5-character
     * key loops 11 times; the substring then keeps the first 16 characters, so a 20-character key
     * loses its last 4. A null key leaves the current key unchanged.
     */
    @Override
    public void setKey(String key) {
        if (key != null) {
            for (int keyLen = key.length(); keyLen < KEY_LENGTH; ++keyLen) {
                key = androidx.browser.browseractions.a.e(key, "0");
            }

            this.aesKey = key.substring(0, KEY_LENGTH);
        }

    }
}
