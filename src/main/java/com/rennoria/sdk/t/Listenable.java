/*
 * Contract for sources that let stream listeners subscribe and unsubscribe.
 */
package com.rennoria.sdk.t;

public interface Listenable {

  void addListener(StreamListener listener);

  void removeListener(StreamListener listener);
}
