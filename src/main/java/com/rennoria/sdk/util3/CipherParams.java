package com.rennoria.sdk.util3;

/**
 * How CipherEngine runs: encrypting (mode 1) or decrypting (0), with or without padding.
 */
final class CipherParams {
    boolean noPadding;
    /**
     * 1 means encrypt; every other value, not only 0, decrypts.
     */
    int mode;
}
