/*
 * Callback that receives the single final outcome of a counted stream transfer.
 */
package com.rennoria.sdk.t;

public interface StreamListener {

  void onComplete(ByteCountEvent event);

  void onError(ByteCountEvent event);
}
