/*
 * Receives raw messages from web pages through the HarmonyOS JsCallback interface and passes each
 * one to the shared BridgeDispatcher instance. It always returns an empty string to the page,
 * whether dispatch succeeds or throws. A single instance comes from a holder class.
 */
package com.rennoria.sdk.agent.engine.webview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennoria.sdk.log.Logger;

import ohos.agp.components.webengine.JsCallback;

public class RennoRiaJsCallbackOhos implements JsCallback {

    private RennoRiaJsCallbackOhos() {
    }

    public static RennoRiaJsCallbackOhos getInstance() {
        return RennoRiaJsCallbackOhos.InstanceHolder.INSTANCE;
    }

    @Override
    public String onCallback(String message) {
        try {
            Logger.getLogger().error("js origin data: %s", message);
            // Any Throwable from dispatch is caught, so the page still gets "" back.
            BridgeDispatcher.InstanceHolder.INSTANCE.dispatch(message, -1);
        } catch (Throwable e) {
            Logger.getLogger().error("js origin data is  format error: ", e);
        }
        return "";
    }

    /**
     * Returns "" for an absent member, JSON text for an object member such as {"a":1}, and
     * getAsString for other members, so the number 5 becomes "5".
     */
    private static String getJsonString(JsonObject jsonObject, String memberName) {
        JsonElement element = jsonObject.get(memberName);
        if (element == null) {
            return "";
        } else if (element.isJsonObject()) {
            return element.toString();
        } else {
            return element.getAsString();
        }
    }

    static final class InstanceHolder {
        private static final RennoRiaJsCallbackOhos INSTANCE = new RennoRiaJsCallbackOhos();

        private InstanceHolder() {
        }
    }
}
