/*
 * Runs the network monitoring module as a singleton message hub. start() turns on the dispatcher,
 * web view and socket hooks when EventSampler reports collection enabled, starts a named worker
 * thread, and registers for web view and network data. Incoming data, web view events and reported
 * beans are wrapped in messages with a what code per data kind, some delayed 10000 ms, and each
 * handled message is passed to EventSampler.handleMessage. Code 8 is re-armed each time it is
 * handled, giving a 30000 ms periodic tick. The running flag gates the report methods and
 * onNetworkData, and the static setters forward configuration straight to EventSampler or
 * TraceConfigManager.
 */
package com.rennoria.sdk.network;

import android.os.Message;
import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.NetworkCustomEventBean;
import com.rennoria.sdk.agent.business.entity.NetworkEventInfoBean;
import com.rennoria.sdk.agent.business.entity.SpanEventInfoBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.agent.engine.network.socket.business.SocketImplFactoryInstaller;
import com.rennoria.sdk.agent.engine.webview.WebViewEventListener;
import com.rennoria.sdk.agent.engine.webview.WebViewEventManager;
import com.rennoria.sdk.data.WebViewBusEvent;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.netdata.DnsData;
import com.rennoria.sdk.netdata.NetworkData;
import com.rennoria.sdk.netdata.RequestData;
import com.rennoria.sdk.netdata.SocketData;
import com.rennoria.sdk.netdata.WebSocketData;
import com.rennoria.sdk.util3.NetUtils;
import com.rennoria.sdk.netmonitor.DataDispatcher;
import com.rennoria.sdk.netmonitor.NetworkDataListener;
import com.rennoria.sdk.netmonitor.TraceConfigManager;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class NetworkManager extends EventHub implements WebViewEventListener, NetworkDataListener {
    private static final String THREAD_NAME = "OR-Network-Thread";
    /**
     * Upper bound, in characters, for text accepted by isValidText and for custom values, which
     * are cut to this length.
     */
    private static int maxTextLength = 256;
    private final String moduleName;

    /**
     * Package-visible constructor that lets Holder create the instance; the byte argument is
     * ignored.
     */
    NetworkManager(byte unused) {
        this();
    }

    private NetworkManager() {
        super(null);
        this.moduleName = "NetWork";
    }

    @Override
    public final boolean start() {
        setState(moduleName, State.STARTING);
        EventSampler.getInstance();
        boolean enabled = EventSampler.isEnabled();
        // These enable calls run on every start(), even one that then returns ALREADY_STARTED.
        if (enabled) {
            DataDispatcher.getInstance().setEnabled(enabled);
            WebViewEventManager.getInstance().setEnabled(enabled);
            SocketImplFactoryInstaller.install();
        }
        // A second start() while running logs ALREADY_STARTED and returns false without starting
        // another thread.
        if (!this.running) {
            this.running = true;
            startThread(THREAD_NAME);
            // Message 8 fires every 30000 ms, the first 30000 ms after the thread starts.
            sendEmptyMessageDelayed(8, 30000L);
            WebViewEventManager.getInstance().addListener(this);
            DataDispatcher.getInstance().addListener(this);
            setState(moduleName, State.STARTED);
            return true;
        }
        setState(moduleName, State.ALREADY_STARTED);
        return false;
    }

    @Override
    public final boolean stop() {
        setState(moduleName, State.STOPPING);
        // running is cleared before the listeners are removed and the thread quits, so the report
        // methods and onNetworkData stop queuing from this point.
        this.running = false;
        EventSampler.getInstance().release();
        WebViewEventManager.getInstance().removeListener(this);
        DataDispatcher.getInstance().removeListener(this);
        quitThread();
        setState(moduleName, State.STOPPED);
        return true;
    }

    @Override
    public final void onWebViewEvent(WebViewBusEvent event) {
        if (event != null) {
            try {
                Message message = Message.obtain();
                // Bus data waits 10000 ms, while any payload sets the delay to 0 and is sent at
                // once.
                long delay = 10000;
                if (event.getPayload() != null) {
                    if (Objects.equals(event.getPayload().getType(), "network")) {
                        message.what = 11;
                        message.obj = event.getPayload();
                    } else if (Objects.equals(event.getPayload().getType(), "span")) {
                        message.what = 13;
                        message.obj = event.getPayload();
                    }
                    delay = 0;
                } else if (event.getBusData() != null) {
                    message.what = 2;
                    message.obj = event.getBusData();
                } else {
                    // An event with neither payload nor bus data sends nothing.
                    return;
                }
                // Any exception while building or sending the message is swallowed, which drops
                // the event.
                sendMessage(message, delay);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // The base hub handles the message first; EventSampler then sees every message, whatever
        // its code.
        super.handleMessage(msg);
        EventSampler.getInstance().handleMessage(msg);
        if (msg.what == 8) {
            // Re-arming on each delivery of code 8 keeps the 30000 ms tick repeating.
            sendEmptyMessageDelayed(8, 30000L);
        }
    }

    @Override
    public final void onNetworkData(NetworkData data) {
        if (this.running) {
            long delay = 0;
            if (data != null) {
                try {
                    Message message = Message.obtain();
                    message.obj = data;
                    if (data instanceof RequestData) {
                        // Flutter and span requests are queued at once; other request frames get
                        // code 3 with a 10000 ms delay.
                        if (((RequestData) data).getFrameType() == RequestData.FrameType.FLUTTER.value) {
                            message.what = 10;
                        } else if (((RequestData) data).getFrameType() == RequestData.FrameType.SPAN.value) {
                            message.what = 3;
                        } else {
                            message.what = 3;
                            delay = 10000;
                        }
                    } else if (data instanceof WebSocketData) {
                        message.what = 4;
                    } else if (data instanceof DnsData) {
                        message.what = 6;
                    } else if (data instanceof SocketData) {
                        message.what = 7;
                    }
                    // A failure while building or sending drops the data silently.
                    sendMessage(message, delay);
                } catch (Exception unused) {
                }
            }
        }
    }

    public static List<EventBean> getNetworkEvents() {
        return EventSampler.getInstance().getNetworkEvents();
    }

    public static List<EventBean> getSpanEvents() {
        return EventSampler.getInstance().getSpanEvents();
    }

    public static void setCollectEnabled(boolean enabled) {
        EventSampler.getInstance().setCollectEnabled(enabled);
    }

    public static void setCollectionStrategy(ConfigResponseBean.ModuleConfiguration.CollectionStrategy collectionStrategy) {
        EventSampler.getInstance().setCollectionStrategy(collectionStrategy);
    }

    public static void setTraceConfig(boolean enabled, ConfigResponseBean.NetworkTraceConfig networkTraceConfig) {
        TraceConfigManager.getInstance().setTraceConfig(enabled, networkTraceConfig);
    }

    public static void setMaxRecords(int count) {
        EventSampler.getInstance().setMaxRecords(count);
    }

    public static void setSensitiveRules(List<ConfigResponseBean.SensitiveNetworkRule> list) {
        EventSampler.getInstance();
        EventSampler.setSensitiveRules(list);
    }

    public static void setIgnoredHosts(String[] hosts) {
        EventSampler.getInstance();
        EventSampler.setIgnoredHosts(hosts);
    }

    public static void setIgnoredUrls(String[] urls) {
        EventSampler.getInstance();
        EventSampler.setIgnoredUrls(urls);
    }

    public static void setCapturedHeaders(String[] headers) {
        EventSampler.getInstance();
        EventSampler.setCapturedHeaders(headers);
    }

    public static void setMaskedParams(String[] params) {
        EventSampler.getInstance();
        EventSampler.setMaskedParams(params);
    }

    public static void setBlockedDomains(String[] domains) {
        EventSampler.getInstance();
        EventSampler.setBlockedDomains(domains);
    }

    public static void addCustomValue(String name, String key, String value) {
        // Values are dropped while the module is stopped.
        if (Holder.INSTANCE != null && !Holder.INSTANCE.running) {
            return;
        }
        // A null, empty or over-256-character name or key drops the value with no error.
        if (!isValidText(name) || !isValidText(key)) {
        } else {
            // Long values are truncated, not rejected: a 300-character value keeps its first 256
            // characters, while null or empty values pass through unchanged.
            if (!TextUtils.isEmpty(value) && value.length() > maxTextLength) {
                value = value.substring(0, maxTextLength);
            }
            EventSampler.getInstance().addCustomValue(name, key, value);
        }
    }

    public final void reportCustomNetwork(NetworkCustomEventBean networkCustomEventBean) {
        if (this.running) {
            // Only fields that pass validation are copied: text must be non-empty and at most 256
            // characters, and header maps and the CName list may hold at most 64 entries; failing
            // fields are left unset.
            NetworkEventInfoBean networkEventInfoBean = new NetworkEventInfoBean();
            if (networkCustomEventBean != null) {
                try {
                    if (networkCustomEventBean.getmMethod() != null && isValidText(networkCustomEventBean.getmMethod().value())) {
                        networkEventInfoBean.mMethod = networkCustomEventBean.getmMethod().value();
                    }
                    if (isValidText(networkCustomEventBean.getmTargetIp())) {
                        networkEventInfoBean.mTargetIp = networkCustomEventBean.getmTargetIp();
                    }
                    if (isValidMap(networkCustomEventBean.getmRequestHeader())) {
                        // Header maps are serialized to text through NetUtils before being stored
                        // on the event.
                        networkEventInfoBean.mRequestHeader = NetUtils.serializeMap(networkCustomEventBean.getmRequestHeader());
                    }
                    if (isValidMap(networkCustomEventBean.getmResponseHeader())) {
                        networkEventInfoBean.mResponseHeader = NetUtils.serializeMap(networkCustomEventBean.getmResponseHeader());
                    }
                    if (isValidText(networkCustomEventBean.getmErrorMsg())) {
                        networkEventInfoBean.mErrorMsg = networkCustomEventBean.getmErrorMsg();
                    }
                    if (isValidText(networkCustomEventBean.getmResourceType())) {
                        networkEventInfoBean.mResourceType = networkCustomEventBean.getmResourceType();
                    }
                    if (networkCustomEventBean.getmCNameArray() != null && networkCustomEventBean.getmCNameArray().size() <= 64) {
                        networkEventInfoBean.mCNameArray = networkCustomEventBean.getmCNameArray();
                    }
                    // URL, port, timings, sizes and error code are copied without checks.
                    networkEventInfoBean.setRequestUrl(networkCustomEventBean.getmRequestUrl());
                    networkEventInfoBean.mTargetPort = networkCustomEventBean.getmTargetPort();
                    networkEventInfoBean.mDnsTimeUs = networkCustomEventBean.getmDnsTimeUs();
                    networkEventInfoBean.mConnectTimeUs = networkCustomEventBean.getmConnectTimeUs();
                    networkEventInfoBean.mSslTimeUs = networkCustomEventBean.getmSslTimeUs();
                    networkEventInfoBean.mRequestTimeUs = networkCustomEventBean.getmRequestTimeUs();
                    networkEventInfoBean.mResponseTimeUs = networkCustomEventBean.getmResponseTimeUs();
                    networkEventInfoBean.mDownloadTimeUs = networkCustomEventBean.getmDownloadTimeUs();
                    networkEventInfoBean.mdownloadSizeByte = networkCustomEventBean.getmDownloadSizeByte();
                    if (networkCustomEventBean.getmProtocolType() != null) {
                        networkEventInfoBean.mProtocolType = networkCustomEventBean.getmProtocolType().value();
                    }
                    if (networkCustomEventBean.getmErrorOccurrentProcess() != null) {
                        networkEventInfoBean.mErrorOccurrentProcess = networkCustomEventBean.getmErrorOccurrentProcess().value();
                    }
                    networkEventInfoBean.mErrorCode = networkCustomEventBean.getmErrorCode();
                    networkEventInfoBean.mRequestDataSize = networkCustomEventBean.getmRequestDataSize();
                    // Code 9 is also used by reportNetworkEvent, so custom and captured events
                    // reach handleMessage the same way; any exception before this point drops the
                    // whole event.
                    sendMessage(9, networkEventInfoBean);
                } catch (Exception unused) {
                }
            }
        }
    }

    public final void reportNetworkEvent(NetworkEventInfoBean networkEventInfoBean) {
        if (this.running) {
            sendMessage(9, networkEventInfoBean);
        }
    }

    /**
     * Queues data on the network thread for the package's helpers.
     */
    final void sendData(int what, Object data) {
        // Unlike the report methods, this does not check running.
        sendMessage(what, data);
    }

    public final void reportSpanEvent(SpanEventInfoBean spanEventInfoBean) {
        if (this.running) {
            // Span beans use code 12, distinct from the code 13 used for web view span payloads.
            sendMessage(12, spanEventInfoBean);
        }
    }

    /**
     * Holds the singleton; the JVM creates INSTANCE when Holder is first used, for example on the
     * first getInstance() call, and class initialization makes that happen once.
     */
    static final class Holder {
        static final NetworkManager INSTANCE = new NetworkManager((byte) 0);

        private Holder() {
        }
    }

    public static NetworkManager getInstance() {
        return Holder.INSTANCE;
    }

    private static boolean isValidMap(Map<?, ?> map) {
        // A null map or one with more than 64 entries is rejected; an empty map passes.
        return map != null && map.size() <= 64;
    }

    private static boolean isValidText(String text) {
        // Rejects null, empty and over-length text; for example, a 257-character string fails
        // while one of 256 characters passes.
        return !TextUtils.isEmpty(text) && text.length() <= maxTextLength;
    }

    private static boolean isCollecting() {
        EventSampler.getInstance();
        return EventSampler.isEnabled();
    }
}
