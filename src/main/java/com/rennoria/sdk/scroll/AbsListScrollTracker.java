package com.rennoria.sdk.scroll;

/**
 * The scroll tracker of list views. Lists report their scrolls to their window's view tree like
 * any view, so ViewScrollTracker records them; this holder is what ServiceLocator hands out.
 */
public final class AbsListScrollTracker {
    /**
     * Holds no state, and nothing is registered through it.
     */
    private static final AbsListScrollTracker INSTANCE = new AbsListScrollTracker();

    private AbsListScrollTracker() {
    }

    public static AbsListScrollTracker getInstance() {
        return INSTANCE;
    }
}
