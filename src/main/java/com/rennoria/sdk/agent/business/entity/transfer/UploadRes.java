package com.rennoria.sdk.agent.business.entity.transfer;

// 响应,是否上传成功
public interface UploadRes {

    // 是否成功
    boolean isUploadSuccessful();

}
