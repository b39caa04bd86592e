package com.rennoria.sdk.agent.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

/**
 * The collector's answer to an upload.
 */
public class UploadDataResponseBean implements UploadRes {
    public static final int RC_OK = 10000;

    @SerializedName("rc")
    public int mResponseCode;

    @Override
    public boolean isUploadSuccessful() {
        // Any other code counts as a failed upload, including an answer with no "rc", which Gson
        // leaves at 0.
        return mResponseCode == RC_OK;
    }
}
