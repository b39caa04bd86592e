/*
 * Runs the web-view event pipeline on its own handler thread as a lazily created singleton. After
 * start, WebViewEventManager delivers bus events to onWebViewEvent, which turns each one into a
 * message code for that thread. handleMessage hands every message to EventSink, which holds the
 * buffered events, and re-arms a periodic flush tick. The static methods pass straight through to
 * EventSink for sensitive-URL rules and for draining events, without going through the thread.
 */
package com.rennoria.sdk.webevent;

import android.os.Message;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.agent.engine.webview.WebViewEventManager;
import com.rennoria.sdk.agent.engine.webview.WebViewEventListener;
import com.rennoria.sdk.data.BridgeEvent;
import com.rennoria.sdk.data.WebViewBusData;
import com.rennoria.sdk.data.WebViewBusEvent;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.metric.MetricEvent;

import java.util.List;
import java.util.Objects;

public final class WebViewService  extends EventHub
        implements WebViewEventListener {


    private static final int MSG_TYPE_BRIDGE = 2;
    private static final int MSG_TYPE_H5_INTERNAL = 4;
    private static final int MSG_TYPE_JS_ERROR = 5;
    private static final int MSG_TYPE_CONSOLE = 6;
    /**
     * Extra argument sent with JS-error and metric messages; H5, console and bridge messages are
     * sent without it.
     */
    private static final int METRIC_EVENT_TIMEOUT = 10000;
    private static final int MSG_TIMER_FLUSH = 3;
    /**
     * Delay passed each time a flush tick is scheduled, both for the first tick in start and for
     * each re-arm in handleMessage.
     */
    private static final int DEFAULT_CHECK_TIME_INTERVAL = 30000;

    /**
     * Used by SingletonHolder; the byte argument is ignored.
     */
    WebViewService(byte ignored) {
        this();
    }

    private WebViewService() {
        super(null);
    }

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, flush ticks included, goes to EventSink after the base handling.
        EventSink.getInstance().dispatch(msg);
        // The flush tick re-arms itself, so the single tick sent by start becomes a repeating
        // timer: started at 0, ticks arrive at 30000, 60000 and so on until stop quits the thread.
        if (msg.what == MSG_TIMER_FLUSH) {
            sendEmptyMessageDelayed(MSG_TIMER_FLUSH, DEFAULT_CHECK_TIME_INTERVAL);
        }
    }

    public static void updateSensitiveNetworkRules(List<ConfigResponseBean.SensitiveNetworkRule> rules) {
        EventSink.getInstance().updateSensitiveNetworkRules(rules);
    }

    public static void addSensitiveUrls(String[] urls) {
        EventSink.getInstance().addSensitiveUrls(urls);
    }

    public static void removeSensitiveUrls(String[] urls) {
        EventSink.getInstance().removeSensitiveUrls(urls);
    }

    public static void replaceSensitiveUrls(String[] urls) {
        EventSink.getInstance().replaceSensitiveUrls(urls);
    }

    private static boolean isEnabled() {
        return EventSink.getInstance().isEnabled();
    }

    @Override
    public final synchronized boolean start() {
        // The manager is only switched on here; a disabled sink leaves its current setting
        // unchanged.
        boolean isEnabled = EventSink.getInstance().isEnabled();
        if (isEnabled) {
            WebViewEventManager.getInstance().setEnabled(isEnabled);
        }

        // running guards against a second start: a repeat call records ALREADY_STARTED and returns
        // false without creating another thread or listener.
        if (!running) {
            setState("WebView", State.STARTING);
            running = true;
            // The thread is started before the first tick is scheduled and before this service
            // registers as a listener, so incoming events have a thread to run on.
            startThread("OR-Webview-Thread");
            sendEmptyMessageDelayed(MSG_TIMER_FLUSH, DEFAULT_CHECK_TIME_INTERVAL);
            WebViewEventManager.getInstance().addListener(this);
            setState("WebView", State.STARTED);
            return true;
        }
        setState("WebView", State.ALREADY_STARTED);
        return false;
    }

    @Override
    public final synchronized boolean stop() {
        if (running) {
            setState("WebView", State.STOPPING);
            running = false;
            quitThread();
            // Clearing EventSink after quitting the thread drops any events still buffered there.
            EventSink.getInstance().clear();
            WebViewEventManager.getInstance().removeListener(this);
            setState("WebView", State.STOPPED);
        } else {
            logger.debug("WebViewService no need stoped!");
        }
        // Returns true whether or not the service was running.
        return true;
    }

    /**
     * Same routing as onWebViewEvent: bus data wins over a bridge event when both are set, and other
     * event types are dropped.
     */
    private void dispatchEvent(WebViewBusEvent busEvent) {
        if (busEvent.getBusData() != null) {
            if (Objects.equals(busEvent.getBusData().getEventType(), "h5")) {
                sendH5Event(busEvent.getBusData());
            } else if (Objects.equals(busEvent.getBusData().getEventType(), "jserror")) {
                sendJsErrorEvent(busEvent.getBusData());
            } else if (Objects.equals(busEvent.getBusData().getEventType(), "console")) {
                sendConsoleEvent(busEvent.getBusData());
            }
        } else if (busEvent.getPayload() != null) {
            sendBridgeEvent(busEvent.getPayload());
        }
    }

    private void sendH5Event(WebViewBusData busData) {
        sendMessage(MSG_TYPE_H5_INTERNAL, busData);
    }


    private void sendJsErrorEvent(WebViewBusData busData) {
        Message msg = Message.obtain();
        msg.what = MSG_TYPE_JS_ERROR;
        msg.obj = busData;
        sendMessage(msg, METRIC_EVENT_TIMEOUT);
    }

    private void sendConsoleEvent(WebViewBusData busData) {
        sendMessage(MSG_TYPE_CONSOLE, busData);
    }


    private void sendMetricEvent(MetricEvent metricEvent) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = metricEvent;
        sendMessage(msg, METRIC_EVENT_TIMEOUT);
    }

    private void sendBridgeEvent(BridgeEvent busEvent) {
        sendMessage(MSG_TYPE_BRIDGE, busEvent);
    }

    /**
     * Delegates to EventSink, which holds the events; nothing here passes through the worker
     * thread.
     */
    public static List<EventBean> takeEvents() {
        return EventSink.getInstance().takeEvents();
    }

    public static List<EventBean> takeRetryEvents() {
        return EventSink.getInstance().takeRetryEvents();
    }

    public static List<EventBean> takeCachedEvents() {
        return EventSink.getInstance().takeCachedEvents();
    }

    public static WebViewService getInstance() {
        return WebViewService.SingletonHolder.INSTANCE;
    }

    /**
     * Routing: a null event is ignored, bus data takes priority over a bridge payload, and bus
     * data of a type other than h5, jserror or console is dropped. Example: an event with type
     * "jserror" and a payload goes out as MSG_TYPE_JS_ERROR, and the payload is not sent.
     */
    @Override
    public final void onWebViewEvent(WebViewBusEvent event) {
        if (event != null) {
            if (event.getBusData() != null) {
                if (Objects.equals(event.getBusData().getEventType(), "h5")) {
                    sendMessage(MSG_TYPE_H5_INTERNAL, event.getBusData());
                } else if (Objects.equals(event.getBusData().getEventType(), "jserror")) {
                    Message msg = Message.obtain();
                    msg.what = MSG_TYPE_JS_ERROR;
                    msg.obj = event.getBusData();
                    sendMessage(msg, METRIC_EVENT_TIMEOUT);
                } else if (Objects.equals(event.getBusData().getEventType(), "console")) {
                    sendMessage(MSG_TYPE_CONSOLE, event.getBusData());
                }
            } else if (event.getPayload() != null) {
                sendMessage(MSG_TYPE_BRIDGE, event.getPayload());
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization runs that creation only once, even under concurrent calls.
     */
    static final class SingletonHolder {
        static final WebViewService INSTANCE = new WebViewService((byte) 0);

        private SingletonHolder() {
        }
    }
}
