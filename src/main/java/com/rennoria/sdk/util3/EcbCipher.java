/*
 * Lazily created singleton that runs block-cipher encryption and decryption through CipherEngine,
 * handing the key over through the shared keyBytes field. Each public method is synchronized
 * because it writes keyBytes and then calls a private helper that reads it. Any failure is logged
 * and returned as null.
 */
package com.rennoria.sdk.util3;

import com.rennoria.sdk.log.Logger;

public class EcbCipher {
    private static EcbCipher instance;
    private byte[] keyBytes;

    public static EcbCipher getInstance() {
        if (instance == null) {
            instance = new EcbCipher();
        }
        return instance;
    }

    private EcbCipher() {
    }

    /**
     * encryptEcb passes noPadding false and encryptEcbNoPad passes true; everything else is built
     * the same way.
     */
    private byte[] cryptEcb(byte[] data, boolean noPadding) {
        try {
            CipherParams params = new CipherParams();
            params.noPadding = noPadding;
            // 1 selects encryption
            params.mode = 1;
            CipherEngine engine = new CipherEngine();
            engine.init(params, keyBytes);
            return engine.doFinal(params, data);
        } catch (Throwable th) {
            Logger.getInstance().error("encryptData_ECB error ", th);
            return null;
        }
    }

    /**
     * Calls initDecrypt rather than init, and sets noPadding the same way for every input.
     */
    private byte[] decryptEcb(byte[] data) {
        try {
            CipherParams params = new CipherParams();
            params.noPadding = true;
            // 0 selects decryption
            params.mode = 0;
            CipherEngine engine = new CipherEngine();
            engine.initDecrypt(params, keyBytes);
            return engine.doFinal(params, data);
        } catch (Throwable th) {
            Logger.getInstance().error("decryptData_ECB error ", th);
            return null;
        }
    }

    public synchronized byte[] encryptEcb(byte[] data, byte[] key) {
        keyBytes = key;
        return cryptEcb(data, false);
    }

    public synchronized byte[] encryptEcbNoPad(byte[] data, byte[] key) {
        keyBytes = key;
        return cryptEcb(data, true);
    }

    public synchronized byte[] decryptEcbWithKey(byte[] data, byte[] key) {
        keyBytes = key;
        return decryptEcb(data);
    }
}
