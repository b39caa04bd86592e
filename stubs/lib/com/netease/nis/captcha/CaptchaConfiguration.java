/*
 * Stand-in for the NetEase captcha configuration (com.netease.nis.captcha, not served; a captcha
 * service is not rebuilt): holds the listener that the stand-in Captcha answers. The captcha id
 * names an account at the real service and is not needed here.
 */
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    final CaptchaListener listener;

    private CaptchaConfiguration(CaptchaListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private CaptchaListener listener;

        public Builder captchaId(String captchaId) {
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(listener);
        }
    }
}
