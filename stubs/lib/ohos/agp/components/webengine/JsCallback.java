/*
 * Stand-in for HarmonyOS's ohos.agp.components.webengine.JsCallback (HarmonyOS is not a platform
 * this app runs on): the callback a HarmonyOS web view hands a page's messages to. Nothing calls
 * it here.
 */
package ohos.agp.components.webengine;

public interface JsCallback {
    String onCallback(String message);
}
