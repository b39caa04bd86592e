/*
 * STAND-IN for the NetEase captcha (com.netease.nis.captcha, not served). A captcha service is not
 * rebuilt: validate() shows nothing and contacts no server; it answers at once on the main thread
 * through the configured listener's onValidate with a fresh "stand-in-captcha:" token, so the
 * SMS-code request that follows it proceeds.
 */
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {
    /** Why a captcha window closed; the stand-in opens none, so it has no values. */
    public enum CloseType { }

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    private Captcha() {
    }

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        CaptchaListener listener = configuration != null ? configuration.listener : null;
        if (listener == null) {
            return;
        }
        String token = "stand-in-captcha:" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(() -> listener.onValidate("true", token, ""));
    }
}
