package com.rennoria.sdk.agent.engine.webview;

import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennoria.sdk.data.BridgeEvent;
import com.rennoria.sdk.data.WebViewBusData;
import com.rennoria.sdk.data.WebViewBusEvent;
import com.rennoria.sdk.sessionreplay.SessionReplayService;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receivers of the JS bridge's data, registered by the services that take it. It is also the
 * object a web view's page reaches the SDK through (see dispatch).
 */
public final class BridgeDispatcher {
    /**
     * The message types whose data is a batch of events keyed by the type; the others are bridge
     * events.
     */
    private static final List<String> BATCH_TYPES = Arrays.asList("action", "h5", "jserror", "console");
    /**
     * Copy-on-write lists let dispatch iterate while receivers register or unregister from other
     * threads.
     */
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    private BridgeDispatcher() {
    }

    public static BridgeDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Object receiver) {
        // Null and duplicate receivers are ignored, so a receiver registered twice is still called
        // once per message.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * One message from the page in the web view with the given id (its hashCode): a JSON object
     * {"type": .., "data": ..}. Web view masks for session replay go to the recorder; every other
     * message goes to the registered handlers and on the web view bus.
     */
    @JavascriptInterface
    public void dispatch(String json, int webviewId) {
        // Malformed JSON, a non-object, or a missing "type" throws here before anything is
        // delivered.
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        String type = message.get("type").getAsString();
        JsonElement element = message.get("data");
        // Missing or JSON-null data becomes an empty string, and a string primitive is unwrapped.
        // Objects and arrays stay as JSON text: {"type":"h5","data":{"a":1}} gives the data
        // {"a":1}.
        String data = element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        if ("sensitiveInfos".equals(type)) {
            // Masks go only to the recorder; they reach neither the handlers nor the bus.
            SessionReplayService.getInstance().updateSensitiveInfo(webviewId, data);
            return;
        }
        WebViewBusEvent event = BATCH_TYPES.contains(type) ? new WebViewBusEvent(new WebViewBusData(data, type))
                : new WebViewBusEvent(new BridgeEvent(type, data));
        for (Object receiver : receivers) {
            // Receivers that are not BridgeHandlers are held but never called here.
            if (receiver instanceof BridgeHandler) {
                ((BridgeHandler) receiver).onJsDataCallback(event);
            }
        }
        // The bus gets the event after the handlers, and drops it while the bus is disabled.
        WebViewEventManager.getInstance().post(event);
    }

    static final class InstanceHolder {
        static final BridgeDispatcher INSTANCE = new BridgeDispatcher();

        private InstanceHolder() {
        }
    }
}
