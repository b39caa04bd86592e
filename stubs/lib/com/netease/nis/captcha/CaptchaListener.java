/*
 * Stand-in for the NetEase captcha listener (com.netease.nis.captcha, not served; a sign-in and
 * captcha service is not rebuilt): the callbacks LoginVM implements. The stand-in Captcha only
 * ever calls onValidate.
 */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onCaptchaShow();

    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onClose(Captcha.CloseType closeType);
}
