package com.rennoria.sdk.util3;

import com.rennoria.sdk.log.Logger;

public class EcbCipher {
    private static EcbCipher ins;
    private byte[] ICE_KEY_BYTES;

    public static EcbCipher getInstance() {
        if (ins == null) {
            ins = new EcbCipher();
        }
        return ins;
    }

    private EcbCipher() {
    }

    private byte[] cryptEcb(byte[] data, boolean noPadding) {
        try {
            CipherParams params = new CipherParams();
            params.noPadding = noPadding;
            // 1 selects encryption
            params.mode = 1;
            CipherEngine engine = new CipherEngine();
            engine.init(params, ICE_KEY_BYTES);
            return engine.doFinal(params, data);
        } catch (Throwable th) {
            Logger.getInstance().error("encryptData_ECB error ", th);
            return null;
        }
    }

    private byte[] decryptEcb(byte[] data) {
        byte[] ret = null;
        try {
            CipherParams params = new CipherParams();
            params.noPadding = true;
            // 0 selects decryption
            params.mode = 0;
            CipherEngine engine = new CipherEngine();
            engine.initDecrypt(params, ICE_KEY_BYTES);
            byte[] ret2 = engine.doFinal(params, data);
            return ret2;
        } catch (Throwable th) {
            Logger.getInstance().error("decryptData_ECB error ", th);
            return ret;
        }
    }

    public synchronized byte[] encryptEcb(byte[] needcryptData, byte[] key) {
        ICE_KEY_BYTES = key;
        return cryptEcb(needcryptData, false);
    }

    public synchronized byte[] encryptEcbNoPad(byte[] needcryptData, byte[] key) {
        ICE_KEY_BYTES = key;
        return cryptEcb(needcryptData, true);
    }

    public synchronized byte[] decryptEcbWithKey(byte[] needcryptData, byte[] key) {
        ICE_KEY_BYTES = key;
        return decryptEcb(needcryptData);
    }
}
