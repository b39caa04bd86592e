/*
 * Response with a status code, a data string and a message. No fields are annotated, so JSON keys
 * match the field names.
 */
package com.rennoria.sdk.agent.business.entity;

public class LogReturnUserInfoResponseBean {
    public int code;
    public String data;
    public String message;

    /**
     * Success means exactly 200. Any other code, including other 2xx values, counts as failure.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
