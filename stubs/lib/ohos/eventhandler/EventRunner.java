/*
 * Stand-in for HarmonyOS's ohos.eventhandler.EventRunner (HarmonyOS is not a platform this app
 * runs on): the SDK's main-thread check asks it only on HarmonyOS. There is one runner here, the
 * main one, so current() and getMainEventRunner() give the same object.
 */
package ohos.eventhandler;

public final class EventRunner {
    private static final EventRunner MAIN = new EventRunner();

    private EventRunner() {
    }

    public static EventRunner current() {
        return MAIN;
    }

    public static EventRunner getMainEventRunner() {
        return MAIN;
    }
}
