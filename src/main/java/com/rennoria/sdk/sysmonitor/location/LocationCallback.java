package com.rennoria.sdk.sysmonitor.location;

import com.rennoria.sdk.hook.ServiceHooker;

/**
 * Told when a location request starts and stops; the id pairs the two.
 */
public interface LocationCallback extends ServiceHooker.Listener {
    /**
     * Ids are hash codes, so two requests can share one; pair starts and stops by id.
     */
    void onLocationRequestStarted(int id);

    void onLocationRequestStopped(int id);
}
