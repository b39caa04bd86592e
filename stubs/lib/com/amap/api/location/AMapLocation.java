/*
 * Stand-in for AMap's location result (com.amap.api.location): an android.location.Location with
 * the error code (0 on a fix) and the address parts the app reads. AMapLocationClient fills the
 * address from android.location.Geocoder when the option asks for it; on an error, description
 * says what went wrong.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String province = "";
    String city = "";
    String description = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String description) {
        super("lbs");
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * Also holds error text; AMap gives that through getErrorInfo.
     */
    public String getDescription() {
        return description;
    }
}
