package com.rennoria.sdk.user;

import com.rennoria.sdk.agent.business.entity.UserInfoBean;

/**
 * A user info snapshot with the count of events still holding its key.
 */
final class UserInfoCache {
    /**
     * Built once in the constructor. getUserInfo hands out this same object, so changes made
     * through it show to every holder.
     */
    private final UserInfoBean userInfo = new UserInfoBean();
    private int referenceCount;

    UserInfoCache(String userId, String extraInfo) {
        userInfo.userId = userId;
        userInfo.extraInfo = extraInfo;
    }

    UserInfoBean getUserInfo() {
        return userInfo;
    }

    void addReference() {
        referenceCount++;
    }

    void reduceReference() {
        referenceCount--;
    }

    int getReferenceCount() {
        return referenceCount;
    }
}
