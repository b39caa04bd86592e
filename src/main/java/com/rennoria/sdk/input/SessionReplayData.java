/*
 * Mutable record of one session replay event, passed from SessionReplayEngine to each
 * ReplayDataListener. The integer eventType, taken from EventType.getValue, decides which fields
 * are filled. View, touch and keyboard events carry weak view and window references,
 * KEYBOARD_SHOWN adds a keyboard rect, and SWIPE carries two locations and a duration. The view
 * and window are held through ViewReference and WindowReference, so an event alone does not keep
 * them reachable.
 */
package com.rennoria.sdk.input;

import android.graphics.Bitmap;

import com.rennoria.sdk.agent.business.entity.sessionReplay.Location;
import com.rennoria.sdk.agent.business.entity.sessionReplay.Rect;

import java.util.ArrayList;
import java.util.List;

public final class SessionReplayData {
    private ViewReference view;
    private WindowReference window;
    private List<Location> locations;
    private Rect keyboardArea;
    /**
     * Defaults to 0, which equals EventType.VIEW's value, so an event whose type is never set
     * reads as a view event.
     */
    private int eventType = 0;
    /**
     * Starts at -1 and changes only through setScreenOrientation.
     */
    private int screenOrientation = -1;
    /**
     * For swipes, the engine stores the elapsed time multiplied by 1000.
     */
    private long moveDuration;
    /**
     * On initial VIEW events, the engine copies its ignoreLayout flag into this field.
     */
    private boolean keyboardVisible;
    private boolean finished = false;
    private Bitmap screenshot;
    /**
     * Set at construction to epoch milliseconds times 1000, so 5 ms becomes 5000. The setter is
     * private, so the value cannot be changed from outside.
     */
    private long timeStamp = System.currentTimeMillis() * 1000;

    /**
     * Values are explicit rather than ordinal. No constant has the value 6, so KEYBOARD_CLEAN is
     * 7, not 6.
     */
    public enum EventType {
        VIEW(0),
        TOUCH(1),
        KEYBOARD_SHOWN(2),
        KEYBOARD_HIDDEN(3),
        SWIPE(4),
        SCREEN_ORIENTATION(5),
        KEYBOARD_CLEAN(7);
        
        private final int value;

        private EventType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Edge identifiers numbered 1 to 4, stored as plain ints through getValue.
     */
    public enum Side {
        top(1),
        bottom(2),
        left(3),
        right(4);
        
        private final int value;

        private Side(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    public final int getEventType() {
        return this.eventType;
    }

    public final void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public final ViewReference getView() {
        return this.view;
    }

    public final void setView(ViewReference viewWrapper) {
        this.view = viewWrapper;
    }

    public final WindowReference getWindow() {
        return this.window;
    }

    public final void setWindow(WindowReference windowWrapper) {
        this.window = windowWrapper;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    private void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final List<Location> getLocations() {
        return this.locations;
    }

    public final void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * Creates the list on the first add. setLocations replaces the whole list, and a later add
     * appends to whichever list was passed in.
     */
    private void addLocation(Location location) {
        if (this.locations == null) {
            this.locations = new ArrayList();
        }
        this.locations.add(location);
    }

    public final Rect getKeyboardArea() {
        return this.keyboardArea;
    }

    public final void setKeyboardArea(Rect keyboardArea) {
        this.keyboardArea = keyboardArea;
    }

    public final int getScreenOrientation() {
        return this.screenOrientation;
    }

    public final void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public final long getMoveDuration() {
        return this.moveDuration;
    }

    public final void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public final boolean isKeyboardVisible() {
        return this.keyboardVisible;
    }

    public final void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
    }

    private boolean isFinished() {
        return this.finished;
    }

    private void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final Bitmap getScreenshot() {
        return this.screenshot;
    }

    public final void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * Leaves out the window, screenshot, keyboardVisible and finished fields. The view prints as
     * ViewReference's default Object string, because ViewReference does not override toString.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SessionReplayData{eventType=");
        sb.append(this.eventType);
        sb.append(", reference=");
        sb.append(this.view);
        sb.append(", timeStamp=");
        sb.append(this.timeStamp);
        sb.append(", locations=");
        sb.append(this.locations);
        sb.append(", keyboardArea=");
        sb.append(this.keyboardArea);
        sb.append(", screenOrientation=");
        sb.append(this.screenOrientation);
        sb.append(", moveDuration=");
        sb.append(this.moveDuration);
        sb.append("}");
        return sb.toString();
    }
}
