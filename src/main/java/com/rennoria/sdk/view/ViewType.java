/*
 * Lists the tracked view kinds, each tied to a fixed integer code returned by getValue.
 */
package com.rennoria.sdk.view;

public enum ViewType {
    H5(1),
    ACTIVITY(2),
    FRAGMENT(3),
    WINDOW(4),
    CONTROLER(5),
    RN(6),
    FLUTTER(7),
    ABILITY(8),
    ABILITY_SLICE(9);
    
    private int value;

    ViewType(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return this.value;
    }
}
