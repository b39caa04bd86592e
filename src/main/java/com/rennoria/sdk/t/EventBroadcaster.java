/*
 * Delivers one final outcome, either completion or error, to a set of stream listeners. Whichever
 * notify call comes first sets the flag, and every later call returns at once. Listeners added
 * after that are stored but never called. The instance monitor guards the flag and the list's own
 * monitor guards membership, so listeners can be added or removed while another thread fires.
 */
package com.rennoria.sdk.t;

import java.util.ArrayList;
import java.util.List;

public final class EventBroadcaster {

	private boolean notified;
	private ArrayList<StreamListener> listeners;

	public EventBroadcaster() {
		this.notified = false;
		this.listeners = new ArrayList<>();
	}

	public boolean isNotified() {
		synchronized(this) {
			return this.notified;
		}
	}

	public void addListener(StreamListener listener) {
		synchronized(this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(StreamListener listener) {
		synchronized(this.listeners) {
			this.listeners.remove(listener);
		}
	}

	public void notifyComplete(ByteCountEvent event) {
		if (this.markNotified()) {
			return;
		}

		for (StreamListener listener : this.drainListeners()) {
			listener.onComplete(event);
		}
	}

	public void notifyError(ByteCountEvent event) {
		if (this.markNotified()) {
			return;
		}

		for (StreamListener listener : this.drainListeners()) {
			listener.onError(event);
		}
	}

	/**
	 * This is a test-and-set under the instance lock, so two threads cannot both see false. The
	 * nested isNotified call re-enters the same monitor.
	 */
	private boolean markNotified() {
		synchronized(this) {
			boolean alreadyNotified = this.isNotified();
			if (!alreadyNotified) {
				this.notified = true;
			}

			return alreadyNotified;
		}
	}

	/**
	 * Copies and then clears the list under its lock, so callbacks run outside the lock and each
	 * listener is dropped after its single call.
	 */
	private List<StreamListener> drainListeners() {
		synchronized(this.listeners) {
			ArrayList<StreamListener> copy = new ArrayList<>(this.listeners);
			this.listeners.clear();
			return copy;
		}
	}
}
