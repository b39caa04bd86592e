/*
 * Immutable event that carries how many bytes a stream moved and, when the transfer failed, the
 * exception that ended it, with the firing stream as its source.
 */
package com.rennoria.sdk.t;

import java.util.EventObject;

public final class ByteCountEvent extends EventObject {

  private static final long SERIAL_VERSION = 1L;
  private final long byteCount;
  private final Exception exception;

  public ByteCountEvent(Object data, long byteCount, Exception exception) {
    super(data);
    this.byteCount = byteCount;
    this.exception = exception;
  }

  /**
   * Success form: no exception is attached, so getException returns null.
   */
  public ByteCountEvent(Object data, long byteCount) {
    this(data, byteCount, null);
  }

  public long getByteCount() {
    return this.byteCount;
  }

  public Exception getException() {
    return this.exception;
  }

  private boolean hasException() {
    return this.exception != null;
  }
}
