/*
 * Maps a cipher type code to a new cipher: 1 gives the default cipher, 3 gives AES, anything else
 * null.
 */
package com.tencent.bugly.proguard;

public class CipherFactory {
    public static Cipher2 createCipher(int type) {
        if (type == 1) {
            return createDefaultCipher();
        } else {
            return type == 3 ? createAesCipher() : null;
        }
    }

    public static AesCipher createAesCipher() {
        return new AesCipher();
    }

    public static DefaultCipher createDefaultCipher() {
        return new DefaultCipher();
    }
}
