package com.rennoria.sdk.netdata;

/**
 * One request and its response.
 */
public class RequestData extends NetworkData {
    /**
     * Where a request comes from; NetworkManager handles span and Flutter requests at once.
     */
    public enum FrameType {
        NATIVE(0),
        SPAN(1),
        FLUTTER(2);

        /**
         * getFrameType returns this number, not the enum.
         */
        public final int value;

        FrameType(int value) {
            this.value = value;
        }
    }

    public String url;
    public String method;
    public int statusCode;
    /**
     * The headers as "Name: value" lines.
     */
    public String requestHeaderText;
    public String responseHeaderText;
    /**
     * The response's content type.
     */
    public String resourceType;
    /**
     * When the response's headers arrived.
     */
    public long responseStartTime;
    /**
     * Every request is NATIVE unless a subclass sets this field to SPAN or FLUTTER.
     */
    protected int frameType = FrameType.NATIVE.value;

    public int getFrameType() {
        return frameType;
    }
}
