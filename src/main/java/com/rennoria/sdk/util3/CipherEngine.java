package com.rennoria.sdk.util3;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block cipher under EcbCipher: the platform's AES in ECB mode, so each 16-byte block is
 * encrypted on its own; PKCS5 padding unless CipherParams.noPadding.
 */
final class CipherEngine {
    /**
     * Set by init; init must run before doFinal.
     */
    private Cipher cipher;

    void init(CipherParams params, byte[] key) throws Exception {
        cipher = Cipher.getInstance(params.noPadding ? "AES/ECB/NoPadding" : "AES/ECB/PKCS5Padding");
        // Mode 1 encrypts and any other value decrypts. The key must be 16, 24 or 32 bytes
        // (AES-128, 192 or 256).
        cipher.init(params.mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
    }

    void initDecrypt(CipherParams params, byte[] key) throws Exception {
        init(params, key);
    }

    byte[] doFinal(CipherParams params, byte[] data) throws Exception {
        return cipher.doFinal(data);
    }
}
