/*
 * Event data that adds a module name and a first-day flag to BaseEventInfo. Gson writes them under
 * the short keys "mon" and "brs_ift".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class EventExtInfoBean extends BaseEventInfo {
    @SerializedName("mon")
    public String moduleName;
    /**
     * As a primitive, this flag defaults to false, so an unset value is still serialized as false
     * rather than left out.
     */
    @SerializedName("brs_ift")
    public boolean isFirstDay;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isFirstDay() {
        return isFirstDay;
    }

    public void setFirstDay(boolean firstDay) {
        isFirstDay = firstDay;
    }

    @Override
    public String toString() {
        return "EventExtInfoBean{" +
                "moduleName='" + moduleName + '\'' +
                ", isFirstDay=" + isFirstDay +
                '}';
    }
}
