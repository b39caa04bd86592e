/*
 * Wraps an output stream, adds the length of each successful write to a running total, and tells
 * listeners once. They get completion with the total when close succeeds, or an error with the
 * total so far when a write or close throws. Flush passes through without counting or notifying.
 * getBytesWritten can be polled at any time.
 */
package com.rennoria.sdk.u;

import com.rennoria.sdk.t.ByteCountEvent;
import com.rennoria.sdk.t.EventBroadcaster;
import com.rennoria.sdk.t.Listenable;
import com.rennoria.sdk.t.StreamListener;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream implements Listenable {

  private long bytesWritten;
  private final OutputStream delegate;

  private final EventBroadcaster broadcaster;

  /**
   * A null delegate fails with an IOException rather than a NullPointerException. The broadcaster
   * is created before that check.
   */
  public CountingOutputStream(OutputStream delegate) throws IOException {
    this.bytesWritten = 0L;
    this.broadcaster = new EventBroadcaster();

    if (delegate == null) {
      throw new IOException("CountingOutputStream: output stream cannot be null");
    }

    this.delegate = delegate;
  }

  /**
   * Counts for the listener, which hears the total once.
   */
  public CountingOutputStream(StreamListener listener, OutputStream delegate) throws IOException {
    this(delegate);
    addListener(listener);
  }

  @Override
  public void addListener(StreamListener listener) {
    this.broadcaster.addListener(listener);
  }

  @Override
  public void removeListener(StreamListener listener) {
    this.broadcaster.removeListener(listener);
  }

  public long getBytesWritten() {
    return this.bytesWritten;
  }

  @Override
  public void write(int b) throws IOException {
    try {
      this.delegate.write(b);
      // The count rises only after the delegate returns, so a write that throws adds nothing.
      this.bytesWritten++;
    } catch (IOException exception) {
      this.notifyError(exception);
      throw exception;
    }
  }

  @Override
  public void write(byte[] buffer) throws IOException {
    try {
      this.delegate.write(buffer);
      this.bytesWritten += buffer.length;
    } catch (IOException exception) {
      this.notifyError(exception);
      throw exception;
    }
  }

  @Override
  public void write(byte[] buffer, int off, int len) throws IOException {
    try {
      this.delegate.write(buffer, off, len);
      // Counts len as passed. For example, write(buf, 2, 5) adds 5 whatever the length of buf.
      this.bytesWritten += len;
    } catch (IOException exception) {
      this.notifyError(exception);
      throw exception;
    }
  }

  @Override
  public void close() throws IOException {
    try {
      this.delegate.close();
      // Works like notifyComplete but is written inline. If an earlier write already fired an
      // error, nothing more is sent.
      if (!this.broadcaster.isNotified()) {
        this.broadcaster.notifyComplete(new ByteCountEvent(this, bytesWritten));
      }
    } catch (IOException exception) {
      this.notifyError(exception);
      throw exception;
    }
  }

  @Override
  public void flush() throws IOException {
    this.delegate.flush();
  }

  private void notifyComplete() {

    if (!this.broadcaster.isNotified()) {
      this.broadcaster.notifyComplete(new ByteCountEvent(this, this.bytesWritten));
    }
  }

  /**
   * Reports the count reached before the failing call. A later close then notifies no one, because
   * the broadcaster has already fired.
   */
  private void notifyError(Exception exception) {

    if (!this.broadcaster.isNotified()) {
      this.broadcaster.notifyError(new ByteCountEvent(this, this.bytesWritten, exception));
    }
  }

}
