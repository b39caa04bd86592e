package com.rennoria.sdk.sysevent;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.module.BaseModule;
import com.rennoria.sdk.sysmonitor.WifiMonitor;
import com.rennoria.sdk.sysmonitor.alarm.AlarmCallback;
import com.rennoria.sdk.sysmonitor.alarm.AlarmHooker;
import com.rennoria.sdk.sysmonitor.bluetooth.BluetoothCallback;
import com.rennoria.sdk.sysmonitor.location.LocationCallback;
import com.rennoria.sdk.sysmonitor.location.LocationHooker;
import com.rennoria.sdk.sysmonitor.wakelock.WakeLockCallback;
import com.rennoria.sdk.sysmonitor.wakelock.WakeLockHooker;
import com.rennoria.sdk.util3.ContextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The system-event module: each system event reported while it runs becomes a "sysevent" event
 * kept for the upload; an end (state 2) is paired with its start (state 1) by type and id and gets
 * the time between as its duration. While it runs it follows the system's Bluetooth discovery and
 * Wi-Fi scan broadcasts, and the app's location requests, wake locks and alarms through hooks on
 * the location, power and alarm services.
 */
public final class EventReporter extends BaseModule {
    private static final String TAG = "SystemEvent";

    /**
     * Both collections are guarded by this object's lock.
     */
    private final List<EventBean> events = new ArrayList<>();
    private final Map<String, Long> starts = new HashMap<>();
    private final WifiMonitor wifi = new WifiMonitor(new WifiListener());
    private final LocationCallback location = new LocationListener();
    private final WakeLockCallback wakeLock = new WakeLockListener();
    private final AlarmCallback alarm = new AlarmListener();
    private final BroadcastReceiver bluetooth = new BroadcastReceiver() {
        private final BluetoothCallback callback = new BluetoothListener();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, which in practice is ACTION_DISCOVERY_FINISHED, is reported as a
            // cancelled discovery.
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
                callback.onDiscoveryStarted();
            } else {
                callback.onDiscoveryCancelled();
            }
        }
    };

    private EventReporter() {
        super(null);
    }

    @Override
    public synchronized boolean start() {
        // A second start returns false, so the receivers and hooks are never registered twice.
        if (running) {
            setState(TAG, State.ALREADY_STARTED);
            return false;
        }
        setState(TAG, State.STARTING);
        running = true;
        IntentFilter discovery = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discovery.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        register(bluetooth, discovery);
        register(wifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        LocationHooker.getInstance().register(location);
        WakeLockHooker.getInstance().register(wakeLock);
        AlarmHooker.getInstance().register(alarm);
        setState(TAG, State.STARTED);
        return true;
    }

    @Override
    public synchronized boolean stop() {
        setState(TAG, State.STOPPING);
        // Unregistering only while running keeps unregisterReceiver from being called on receivers
        // that are not registered. The state still ends STOPPED, and the result is true either
        // way.
        if (running) {
            running = false;
            LocationHooker.getInstance().unregister(location);
            WakeLockHooker.getInstance().unregister(wakeLock);
            AlarmHooker.getInstance().unregister(alarm);
            ContextProvider.getContext().unregisterReceiver(bluetooth);
            ContextProvider.getContext().unregisterReceiver(wifi);
        }
        setState(TAG, State.STOPPED);
        return true;
    }

    private static void register(BroadcastReceiver receiver, IntentFilter filter) {
        // The flag argument exists from API 33 on. RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to these receivers, while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextProvider.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextProvider.getContext().registerReceiver(receiver, filter);
        }
    }

    public void report(SystemEventType type, int state) {
        report(type, state, 0);
    }

    public void report(SystemEventType type, int state, int id) {
        // While stopped, events are dropped and no start time is remembered.
        if (!running) {
            return;
        }
        long now = ConfigManager.currentTime();
        SystemEventInfo info = new SystemEventInfo();
        info.setSource(type);
        info.setState(state);
        info.setTimestamp(now);
        EventBean bean = new EventBean();
        bean.mEventType = "sysevent";
        bean.setEventTime(now);
        bean.mEventInfo = info;
        bean.mStateIndex = bean.getStateIndex();
        bean.fillTraceData();
        synchronized (this) {
            // For example, "LOCATION/0". Reports without an id all use id 0, so a second start of
            // the same type replaces the first start's time.
            String key = type + "/" + id;
            // An end with no recorded start gets no duration. The event is kept in every case.
            if (state == SystemEventInfo.STATE_START) {
                starts.put(key, now);
            } else if (state == SystemEventInfo.STATE_END && starts.containsKey(key)) {
                // Removing the start means each start pairs with one end at most.
                info.setDuration(now - starts.remove(key));
            }
            events.add(bean);
        }
    }

    /**
     * The events reported since the last call.
     */
    public synchronized List<EventBean> drainEvents() {
        // The copy and the clear happen under the same lock as report(), so no event is lost
        // between them.
        List<EventBean> drained = new ArrayList<>(events);
        events.clear();
        return drained;
    }

    public static final class Holder {
        public static final EventReporter INSTANCE = new EventReporter();

        private Holder() {
        }
    }
}
