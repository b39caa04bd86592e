/*
 * Stand-in for HarmonyOS's ohos.app.Context (HarmonyOS is not a platform this app runs on): the
 * SDK's process helpers read only the bundle name of a HarmonyOS context, which never exists here.
 */
package ohos.app;

public interface Context {
    String getBundleName();
}
