/*
 * Mutable holder that pairs an upload response with a flag saying whether the data should be
 * saved.
 */
package com.rennoria.sdk.agent.business.entity;

import com.rennoria.sdk.agent.business.entity.transfer.UploadDataResponseBean;

public class UploadNetDataResult {
    private UploadDataResponseBean mRealResponse;
    private boolean needSave;

    public UploadDataResponseBean getRealResponse() {
        return mRealResponse;
    }

    public void setRealResponse(UploadDataResponseBean mRealResponse) {
        this.mRealResponse = mRealResponse;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public UploadNetDataResult(UploadDataResponseBean realResponse, boolean needSave) {
        this.mRealResponse = realResponse;
        this.needSave = needSave;
    }

    /**
     * Resets to no response with needSave set to true, not false. A cleared result reports that
     * saving is needed.
     */
    public void clear() {
        mRealResponse = null;
        needSave = true;
    }
}
