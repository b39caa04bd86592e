/*
 * A mutable pair of a string and a boolean flag; its only constructor is private, so instances are
 * made only inside the class.
 */
package com.rennoria.sdk.data;

public final class FlaggedString {
    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    private String value;

    private boolean flag;

    private FlaggedString(String value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
