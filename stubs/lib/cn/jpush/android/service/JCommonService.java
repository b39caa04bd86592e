/*
 * Stand-in for JPush's common service (cn.jpush.android.service, not served; a push service is not
 * rebuilt): the superclass of the app's MyPushService. A plain android.app.Service that accepts
 * no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
