/*
 * Wraps an input stream and keeps a running total of bytes read or skipped. Listeners get one
 * event through an EventBroadcaster. That event is completion with the total at end of stream or
 * on close, or an error event with the total so far when a delegate call throws. After each read
 * call returns, an attached FrameData is updated and flushed. Mark, reset and available pass
 * straight through to the delegate.
 */
package com.rennoria.sdk.u;

import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.t.ByteCountEvent;
import com.rennoria.sdk.t.EventBroadcaster;
import com.rennoria.sdk.t.Listenable;
import com.rennoria.sdk.t.StreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class CountingInputStream extends InputStream implements Listenable {

	private long bytesRead;
	private final InputStream delegate;

	private final EventBroadcaster broadcaster;
	private FrameData frameData;

	/**
	 * A null delegate fails at once with a NullPointerException, before any field is set.
	 */
	public CountingInputStream(InputStream delegate) {
		Objects.requireNonNull(delegate, "countingInputStream delegate or monitorStreamReadWrite was null");

		this.bytesRead = 0L;
		this.delegate = delegate;
		this.broadcaster = new EventBroadcaster();
	}

	/**
	 * Counts for the listener, which hears the total once.
	 */
	public CountingInputStream(StreamListener listener, InputStream delegate) {
		this(delegate);
		addListener(listener);
	}

	public void setFrameData(FrameData frameData) {
		this.frameData = frameData;
	}

	@Override
	public void addListener(StreamListener listener) {
		this.broadcaster.addListener(listener);
	}

	@Override
	public void removeListener(StreamListener listener) {
		this.broadcaster.removeListener(listener);
	}

	/**
	 * Runs after every read call that returns, including one that hits end of stream, but not
	 * after skip or a failed read. The end time is written only while the start time is still
	 * zero, and the record is flushed on every call.
	 */
	private void updateRecord() {
		if (frameData != null) {
			if (frameData.getStartTime() == 0) {
				frameData.setEndTime(ConfigManager.currentTime());
			}
			frameData.flush();
		}

	}
	@Override
	public int read() throws IOException {
		try {
			int result = this.delegate.read();
			updateRecord();

			// A result of -1 means end of stream. The count stays as it is, and listeners receive
			// the total so far.
			if (result >= 0) {
				this.bytesRead++;
			} else {
				this.notifyComplete();
			}

			return result;
		} catch (IOException exception) {
			this.notifyError(exception);
			throw exception;
		}
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		try {
			int count = this.delegate.read(buffer);
			updateRecord();

			// For example, reads of 4 bytes and then 3 bytes followed by -1 report a total of 7. A
			// zero-length read adds nothing.
			if (count >= 0) {
				this.bytesRead += count;
			} else {
				this.notifyComplete();
			}

			return count;
		} catch (IOException exception) {
			this.notifyError(exception);
			throw exception;
		}
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		try {
			int count = this.delegate.read(buffer, byteOffset, byteCount);

			updateRecord();

			if (count >= 0) {
				this.bytesRead += count;
			} else {
				this.notifyComplete();
			}

			return count;
		} catch (IOException exception) {
			this.notifyError(exception);
			throw exception;
		}
	}
	@Override
	public long skip(long byteCount) throws IOException {
		try {
			// Skipped bytes count as consumed, so the reported total covers both read and skipped
			// bytes.
			long skipped = this.delegate.skip(byteCount);

			this.bytesRead += skipped;
			return skipped;
		} catch (IOException exception) {
			this.notifyError(exception);
			throw exception;
		}
	}

	@Override
	public void close() throws IOException {
		try {
			// Completion fires only if the delegate closes cleanly. Closing after end of stream
			// fires nothing new, because the broadcaster has already fired.
			this.delegate.close();
			this.notifyComplete();
		} catch (IOException exception) {
			this.notifyError(exception);
			throw exception;
		}
	}

	/**
	 * The isNotified check only avoids building an unneeded event. The broadcaster itself still
	 * refuses a second notification.
	 */
	private void notifyComplete() {
		if (!this.broadcaster.isNotified()) {
			this.broadcaster.notifyComplete(new ByteCountEvent(this, this.bytesRead));
		}

    }

	private void notifyError(Exception exception) {
		if (!this.broadcaster.isNotified()) {
			this.broadcaster.notifyError(new ByteCountEvent(this, this.bytesRead, exception));
		}
	}

	@Override
	public int available() throws IOException {
	    return this.delegate.available();
	}

	/**
	 * The counter is not rewound on reset, so bytes read again after reset are counted again.
	 */
	@Override
    public synchronized void mark(int readLimit) {
        this.delegate.mark(readLimit);
    }

	@Override
    public synchronized void reset() throws IOException {
        this.delegate.reset();
    }

	@Override
    public boolean markSupported() {
        return this.delegate.markSupported();
    }
}
