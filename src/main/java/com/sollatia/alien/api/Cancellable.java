package com.sollatia.alien.api;

/** Stops the delivery of an asynchronous result. */
public interface Cancellable {

  /**
   * A no-op Cancellable; cancel() on it has no effect.
   */
  Cancellable NULL = new Cancellable() {
    public void cancel() {
    }
  };

  void cancel();
}
