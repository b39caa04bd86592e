/*
 * Records a change to a user's info for a user id, with changeType picking the kind of change and
 * info carrying its values. The four constants give the codes 1 to 4, but nothing here checks
 * changeType against them.
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UserInfoChangeBean extends BaseEventInfo {

    /**
     * Static, so Gson never serializes these constants.
     */
    public static final transient int SET = 1;
    public static final transient int ADD = 2;
    public static final transient int REMOVE = 3;
    public static final transient int INCREASE = 4;

    @SerializedName("ui")
    public String userId;
    @SerializedName("c")
    public int changeType;
    /**
     * Values are typed as Object, so Gson writes each one according to its runtime type.
     */
    @SerializedName("i")
    public Map<String, Object> info;

    @Override
    public String toString() {
        return "UserInfoChangeBean{" +
                "userId='" + userId + '\'' +
                ", changeType=" + changeType +
                ", info=" + info +
                '}';
    }
}
