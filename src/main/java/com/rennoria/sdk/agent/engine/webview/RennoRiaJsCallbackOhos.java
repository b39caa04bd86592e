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
    public String onCallback(String s) {
        try {
            Logger.getLogger().error("js origin data: %s", s);
            // Every raw string goes to the dispatcher with -1. Errors are caught here so they
            // never reach the JS engine.
            BridgeDispatcher.InstanceHolder.INSTANCE.dispatch(s, -1);
        } catch (Throwable e) {
            Logger.getLogger().error("js origin data is  format error: ", e);
        }
        // The script always receives an empty string.
        return "";
    }

    /**
     * A missing member gives "", a nested object gives its JSON text, and anything else gives its
     * string form.
     */
    private static String getJsonString(JsonObject jsonObject, String memberName) {
        JsonElement mjsonElement = jsonObject.get(memberName);
        if (mjsonElement == null) {
            return "";
        } else if (mjsonElement.isJsonObject()) {
            return mjsonElement.toString();
        } else {
            return mjsonElement.getAsString();
        }
    }

    static final class InstanceHolder {
        private static final RennoRiaJsCallbackOhos INSTANCE = new RennoRiaJsCallbackOhos();

        private InstanceHolder() {
        }
    }
}
