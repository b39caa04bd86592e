package com.rennoria.sdk.network;

import android.net.Uri;
import android.os.Message;

import com.google.gson.Gson;
import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.CustomBusinessBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.NetworkCustomEventBean.ProtocolType;
import com.rennoria.sdk.agent.business.entity.NetworkEventInfoBean;
import com.rennoria.sdk.agent.business.entity.SpanEventInfoBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.data.BridgeEvent;
import com.rennoria.sdk.data.WebViewBusData;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.netdata.DnsData;
import com.rennoria.sdk.netdata.NetworkData;
import com.rennoria.sdk.netdata.RequestData;
import com.rennoria.sdk.netdata.WebSocketData;
import com.rennoria.sdk.util3.NetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network core, run by NetworkManager's thread: it turns the network data, custom reports and
 * spans NetworkManager queues into events. It leaves out requests to ignored hosts, domains and
 * URLs, keeps the configured percent of successful requests (failed ones always) and at most
 * maxRecords events per 30 s, masks the configured query parameters and headers, keeps only the
 * captured headers, and holds the events for the next upload. Events the data center links into
 * its trees go there instead.
 */
public final class EventSampler {
    static final Logger logger = Logger.getInstance();
    private static final String MASK = "***";

    /**
     * These arrays are replaced whole by the setters and never changed in place. clean() removes
     * null entries, so the loops need no null checks.
     */
    private static volatile String[] ignoredHosts = new String[0];
    private static volatile String[] ignoredUrls = new String[0];
    private static volatile String[] blockedDomains = new String[0];
    private static volatile String[] capturedHeaders = new String[0];
    private static volatile String[] maskedParams = new String[0];
    private static volatile List<ConfigResponseBean.SensitiveNetworkRule> sensitiveRules = Collections.emptyList();

    /**
     * keep() and drain() lock on the list itself, because events are taken from other threads.
     */
    private final List<EventBean> networkEvents = new ArrayList<>();
    private final List<EventBean> spanEvents = new ArrayList<>();
    /**
     * Custom business values by the text a request's URL must contain, then by key.
     */
    private final Map<String, Map<String, String>> customValues = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private volatile boolean collectEnabled = true;
    /**
     * The sample rate is a percent. 100 keeps every successful request.
     */
    private volatile int sampleRate = 100;
    private volatile int maxRecords = 300;
    /**
     * Network events recorded in the current 30 s (message 8 starts the next).
     */
    private int recorded;

    private EventSampler() {
    }

    private static final class Holder {
        static final EventSampler INSTANCE = new EventSampler();
    }

    public static EventSampler getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isEnabled() {
        return getInstance().collectEnabled;
    }

    public void handleMessage(Message msg) {
        // Message 8 (the 30 s reset) carries no object. Any other message with a null object is
        // dropped.
        if (msg.obj == null && msg.what != 8) {
            return;
        }
        try {
            switch (msg.what) {
                case 2:
                    WebViewBusData page = (WebViewBusData) msg.obj;
                    // The bus also carries pages' event batches, which have no request of their own.
                    if (page.getUrl() == null) {
                        break;
                    }
                    NetworkEventInfoBean pageInfo = new NetworkEventInfoBean();
                    pageInfo.setRequestUrl(page.getUrl());
                    pageInfo.mMethod = page.getMethod();
                    pageInfo.mRequestHeader = page.getHeaders() == null ? null : NetUtils.serializeMap(page.getHeaders());
                    recordNetwork(pageInfo, null, 0);
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 10:
                    NetworkData data = (NetworkData) msg.obj;
                    // A FrameData's id becomes the event uuid. A start time of 0 falls back to the
                    // current time in newEvent.
                    recordNetwork(toEventInfo(data), data instanceof FrameData ? ((FrameData) data).getId() : null, data.startTime);
                    break;
                case 9:
                    recordNetwork((NetworkEventInfoBean) msg.obj, null, 0);
                    break;
                case 11:
                    // Gson returns null for null JSON, and recordNetwork drops a null info.
                    recordNetwork(new Gson().fromJson(((BridgeEvent) msg.obj).getData(), NetworkEventInfoBean.class), null, 0);
                    break;
                case 12:
                    recordSpan((SpanEventInfoBean) msg.obj);
                    break;
                case 13:
                    recordSpan(new Gson().fromJson(((BridgeEvent) msg.obj).getData(), SpanEventInfoBean.class));
                    break;
                case 20:
                    // A span the data center did not take.
                    keep(spanEvents, (EventBean) msg.obj);
                    break;
                case 8:
                    // The reset drops nothing that is already kept; it only reopens the window for
                    // new events.
                    recorded = 0;
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            logger.error("network message %d not recorded", msg.what, e);
        }
    }

    /**
     * Takes the network events recorded since the last call.
     */
    public List<EventBean> getNetworkEvents() {
        // Returns a copy and empties the list. The result is empty, not null, when nothing was
        // recorded.
        return drain(networkEvents);
    }

    public List<EventBean> getSpanEvents() {
        return drain(spanEvents);
    }

    /**
     * Drops the pending events without returning them.
     */
    public void release() {
        drain(networkEvents);
        drain(spanEvents);
        customValues.clear();
    }

    public void setCollectEnabled(boolean enabled) {
        collectEnabled = enabled;
    }

    public void setCollectionStrategy(ConfigResponseBean.ModuleConfiguration.CollectionStrategy strategy) {
        // The value is not clamped. 0 keeps only failed requests, and 100 or more keeps all of
        // them.
        sampleRate = strategy == null ? 100 : strategy.mSampleRate;
    }

    public void setMaxRecords(int count) {
        maxRecords = count;
    }

    public void addCustomValue(String name, String key, String value) {
        // A null value removes the key. The name's map stays even when it becomes empty.
        Map<String, String> values = customValues.get(name);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            customValues.put(name, values);
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void setSensitiveRules(List<ConfigResponseBean.SensitiveNetworkRule> rules) {
        // The given list is kept by reference and read on every event.
        sensitiveRules = rules == null ? Collections.<ConfigResponseBean.SensitiveNetworkRule>emptyList() : rules;
    }

    public static void setIgnoredHosts(String[] hosts) {
        ignoredHosts = clean(hosts);
    }

    public static void setIgnoredUrls(String[] urls) {
        ignoredUrls = clean(urls);
    }

    public static void setCapturedHeaders(String[] headers) {
        capturedHeaders = clean(headers);
    }

    public static void setMaskedParams(String[] params) {
        maskedParams = clean(params);
    }

    public static void setBlockedDomains(String[] domains) {
        blockedDomains = clean(domains);
    }

    /**
     * Drops from an event's tree (a web page's action) the network events that the config leaves
     * out or that fall outside the sample.
     */
    public static void sample(EventBean event) {
        if (event == null || event.mRelatedEvents == null) {
            return;
        }
        Iterator<EventBean> related = event.mRelatedEvents.iterator();
        while (related.hasNext()) {
            EventBean child = related.next();
            // isSampled draws a new random number on each call, so running sample twice on a tree
            // can drop more events. A removed child takes its whole subtree with it.
            if (child.mEventInfo instanceof NetworkEventInfoBean && !getInstance().isSampled((NetworkEventInfoBean) child.mEventInfo)) {
                related.remove();
            } else {
                sample(child);
            }
        }
    }

    /**
     * Masks and captures the network events left in an event's tree as the sampler's own.
     */
    public static void record(EventBean event) {
        if (event == null || event.mRelatedEvents == null) {
            return;
        }
        for (EventBean child : event.mRelatedEvents) {
            if (child.mEventInfo instanceof NetworkEventInfoBean) {
                // prepare changes the info in place. Recording the same tree twice masks it again
                // and adds the custom values a second time. These events do not count toward
                // maxRecords.
                getInstance().prepare((NetworkEventInfoBean) child.mEventInfo);
            }
            record(child);
        }
    }

    private void recordNetwork(NetworkEventInfoBean info, String uuid, long time) {
        // Sampling comes before the cap, so a request sampled out does not use up the 30 s budget.
        // A request dropped at the cap is not counted.
        if (info == null || !isSampled(info) || recorded >= maxRecords) {
            return;
        }
        recorded++;
        // Masking happens before the filters, so filters only ever see masked data.
        prepare(info);
        EventBean bean = newEvent(BaseEventInfo.EVENT_TYPE_NETWORK, info, uuid, time);
        if (!EventHub.applyFilters(EventHub.EventType.NETWORK, bean)) {
            keep(networkEvents, bean);
        }
    }

    /**
     * The data center (when it listens) links a span into the tree its root began; one it does
     * not take comes back as message 20.
     */
    private void recordSpan(SpanEventInfoBean info) {
        if (!collectEnabled || info == null) {
            return;
        }
        EventBean bean = newEvent(BaseEventInfo.EVENT_TYPE_SPAN, info, info.uuid, info.spanStartTime);
        // With no span listener the span is kept here directly. Otherwise the listener's answer
        // decides where it goes.
        if (EventHub.hasListeners(EventHub.EventType.SPAN)) {
            EventHub.notifyListeners(EventHub.EventType.SPAN, bean, new DataCenterResponseListener(this));
        } else {
            keep(spanEvents, bean);
        }
    }

    private boolean isSampled(NetworkEventInfoBean info) {
        // A failure is an error message or a status of 400 or more. Status 0 counts as success.
        // Failed requests skip the sample but not the ignore lists or the collect switch.
        boolean failed = info.mErrorMsg != null || info.mErrorCode >= 400;
        return collectEnabled && !isIgnored(info.getRequestUrl()) && (failed || random.nextInt(100) < sampleRate);
    }

    private static boolean isIgnored(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : ignoredUrls) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String ignored : ignoredHosts) {
            if (host.equalsIgnoreCase(ignored)) {
                return true;
            }
        }
        for (String domain : blockedDomains) {
            String lower = domain.toLowerCase(Locale.ROOT);
            // "example.com" blocks "example.com" and "api.example.com", but not "badexample.com".
            if (host.equals(lower) || host.endsWith("." + lower)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Masks the URL's query and the headers, keeps the captured headers and adds the custom
     * business values whose name the URL contains.
     */
    private void prepare(NetworkEventInfoBean info) {
        String url = info.getRequestUrl();
        // The names are worked out from the URL before it is masked. The custom values below are
        // matched against that same URL.
        Set<String> masked = maskedNames(url);
        info.setRequestUrl(maskQuery(url, masked));
        info.mRequestHeader = captureHeaders(info.mRequestHeader, masked);
        info.mResponseHeader = captureHeaders(info.mResponseHeader, masked);
        for (Map.Entry<String, Map<String, String>> values : customValues.entrySet()) {
            if (url != null && url.contains(values.getKey())) {
                for (Map.Entry<String, String> value : values.getValue().entrySet()) {
                    CustomBusinessBean business = new CustomBusinessBean();
                    business.mkey = value.getKey();
                    business.mValue = value.getValue();
                    if (info.mCustomBusiness == null) {
                        info.mCustomBusiness = new ArrayList<>();
                    }
                    info.mCustomBusiness.add(business);
                }
            }
        }
    }

    /**
     * The masked parameter and header names (lower case): the config's, and those of the
     * sensitive rules whose text the URL contains.
     */
    private static Set<String> maskedNames(String url) {
        Set<String> names = new HashSet<>();
        for (String name : maskedParams) {
            names.add(name.toLowerCase(Locale.ROOT));
        }
        for (ConfigResponseBean.SensitiveNetworkRule rule : sensitiveRules) {
            if (rule != null && rule.mUrl != null && rule.mKeys != null && url != null && url.contains(rule.mUrl)) {
                for (String key : rule.mKeys) {
                    names.add(String.valueOf(key).toLowerCase(Locale.ROOT));
                }
            }
        }
        return names;
    }

    private static String maskQuery(String url, Set<String> masked) {
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0 || masked.isEmpty()) {
            return url;
        }
        int fragment = url.indexOf('#', query);
        int end = fragment < 0 ? url.length() : fragment;
        StringBuilder out = new StringBuilder(url.substring(0, query + 1));
        // A limit of -1 keeps empty pairs, so "a=1&&b=2" keeps its shape.
        String[] pairs = url.substring(query + 1, end).split("&", -1);
        for (int i = 0; i < pairs.length; i++) {
            int equals = pairs[i].indexOf('=');
            String name = equals < 0 ? pairs[i] : pairs[i].substring(0, equals);
            // A pair without '=' is never masked. The name is decoded only for the comparison and
            // is written back unchanged. For example, "?Token=abc&x=1" with "token" masked becomes
            // "?Token=***&x=1", and the fragment is kept.
            boolean mask = equals >= 0 && masked.contains(Uri.decode(name).toLowerCase(Locale.ROOT));
            out.append(i > 0 ? "&" : "").append(mask ? name + "=" + MASK : pairs[i]);
        }
        return out.append(url.substring(end)).toString();
    }

    /**
     * The "Name: value" lines of the captured headers, masked ones with their value replaced;
     * null when none is left.
     */
    private static String captureHeaders(String text, Set<String> masked) {
        if (text == null) {
            return null;
        }
        StringBuilder kept = new StringBuilder();
        // Lines without a colon, and headers not in capturedHeaders, are dropped. With no captured
        // headers every header text becomes null. trim() removes a trailing "\r".
        for (String line : text.split("\n")) {
            int colon = line.indexOf(':');
            String name = colon > 0 ? line.substring(0, colon).trim() : "";
            for (String captured : capturedHeaders) {
                if (captured.equalsIgnoreCase(name)) {
                    // One set of names masks both query parameters and headers.
                    String value = masked.contains(name.toLowerCase(Locale.ROOT)) ? MASK : line.substring(colon + 1).trim();
                    kept.append(name).append(": ").append(value).append('\n');
                    break;
                }
            }
        }
        return kept.length() == 0 ? null : kept.toString();
    }

    /**
     * Times in the event are microseconds. A request's request time is its wait for the response
     * headers; its response time that wait less the lookup, connect and handshake; its download
     * time the rest.
     */
    private static NetworkEventInfoBean toEventInfo(NetworkData data) {
        NetworkEventInfoBean info = new NetworkEventInfoBean();
        info.mTargetIp = data.ip;
        info.mTargetPort = data.port;
        // The NetworkData times are milliseconds; this multiplies by 1000 to get microseconds.
        info.mDnsTimeUs = data.dnsTime * 1000L;
        info.mConnectTimeUs = data.connectTime * 1000L;
        info.mSslTimeUs = data.sslTime * 1000L;
        info.mRequestDataSize = data.sentBytes;
        info.mdownloadSizeByte = data.receivedBytes;
        info.mErrorMsg = data.errorMsg;
        info.mErrorOccurrentProcess = data.errorStage;
        // Without a response start, the headers time is the end time, so the download time is 0.
        long headersAt = data.endTime;
        String url = data instanceof WebSocketData ? ((WebSocketData) data).url : null;
        if (data instanceof RequestData) {
            RequestData request = (RequestData) data;
            url = request.url;
            info.mMethod = request.method;
            info.mErrorCode = request.statusCode;
            info.mRequestHeader = request.requestHeaderText;
            info.mResponseHeader = request.responseHeaderText;
            info.mResourceType = request.resourceType;
            if (request.responseStartTime > 0) {
                headersAt = request.responseStartTime;
            }
        }
        if (url == null) {
            url = (data instanceof DnsData ? "dns://" : "tcp://") + data.host + (data.port > 0 ? ":" + data.port : "");
        }
        info.setRequestUrl(url);
        // A URL with no scheme becomes "null" here and is typed as TCP.
        String scheme = String.valueOf(Uri.parse(url).getScheme()).toLowerCase(Locale.ROOT);
        // Both "ws" and "wss" count as WebSocket.
        info.mProtocolType = (scheme.equals("https") ? ProtocolType.HTTPS : scheme.equals("http") ? ProtocolType.HTTP
                : scheme.startsWith("ws") ? ProtocolType.WEBSOCKET : scheme.equals("dns") ? ProtocolType.DNS : ProtocolType.TCP).value();
        long setup = data.dnsTime + data.connectTime + data.sslTime;
        // Example: start 1000, dns 20, connect 30, ssl 50, headers at 1300, end 1500 (ms). That
        // gives request 300000 µs, response 200000 µs and download 200000 µs. A negative span is
        // clamped to 0.
        info.mRequestTimeUs = Math.max(0, headersAt - data.startTime) * 1000;
        info.mResponseTimeUs = Math.max(0, headersAt - data.startTime - setup) * 1000;
        info.mDownloadTimeUs = Math.max(0, data.endTime - headersAt) * 1000;
        return info;
    }

    private static EventBean newEvent(String type, BaseEventInfo info, String uuid, long time) {
        EventBean bean = new EventBean();
        bean.mEventType = type;
        bean.mEventInfo = info;
        bean.uuid = uuid;
        bean.setEventTime(time > 0 ? time : ConfigManager.currentTime());
        bean.mStateIndex = bean.getStateIndex();
        return bean;
    }

    private static void keep(List<EventBean> list, EventBean bean) {
        // fillTraceData runs before the lock is taken, so the lock only covers the add.
        bean.fillTraceData();
        synchronized (list) {
            list.add(bean);
        }
    }

    private static List<EventBean> drain(List<EventBean> list) {
        synchronized (list) {
            List<EventBean> taken = new ArrayList<>(list);
            list.clear();
            return taken;
        }
    }

    private static String[] clean(String[] values) {
        // A null array becomes empty and null entries are removed. Values are not trimmed or
        // lower-cased.
        return values == null ? new String[0] : Arrays.stream(values).filter(Objects::nonNull).toArray(String[]::new);
    }
}
