package com.rennoria.sdk.agent.business.util;

import android.text.TextUtils;

import com.rennoria.sdk.util3.EcbCipher;

/**
 * Decrypts what the server answers to an encrypted request.
 */
public final class ResponseDecryptor {
    private static final ResponseDecryptor INSTANCE = new ResponseDecryptor();

    private ResponseDecryptor() {
    }

    public static ResponseDecryptor getInstance() {
        return INSTANCE;
    }

    /**
     * The data as it is, unless the server names an encryption method (its "BR-Encryption-Method"
     * header) and the SDK has a key and a method of its own: then decrypted with the key.
     */
    public byte[] decrypt(String encryptionMethod, byte[] data, byte[] key, String cipherType) {
        // Any one of the three missing returns the data exactly as received, so a plain answer is
        // passed through untouched.
        if (TextUtils.isEmpty(encryptionMethod) || key == null || TextUtils.isEmpty(cipherType)) {
            return data;
        }
        // cipherType only decides whether to decrypt; ECB decryption with the key is the only
        // method used.
        return EcbCipher.getInstance().decryptEcbWithKey(data, key);
    }
}
