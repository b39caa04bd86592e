package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserInfoBean {
    @SerializedName("ui")
    public String userId;
    @SerializedName("ei")
    public String extraInfo;

    /**
     * Two beans are equal when both fields are equal, nulls included, and null or another type is
     * never equal. hashCode uses the same two fields, so maps and sets stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserInfoBean)) {
            return false;
        }
        UserInfoBean other = (UserInfoBean) o;
        return Objects.equals(userId, other.userId) && Objects.equals(extraInfo, other.extraInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, extraInfo);
    }

    @Override
    public String toString() {
        return "UserInfoBean{userId='" + userId + "', extraInfo='" + extraInfo + "'}";
    }
}
