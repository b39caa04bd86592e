package com.rennoria.sdk.view;

/**
 * Told by ViewLoadFilter, for each record it gets, whether the page load window has ended.
 */
interface ViewLoadCallback {
    /**
     * ViewTracker acts only on true, and only when no page is loading.
     */
    void setViewLoadEnd(boolean ended);
}
