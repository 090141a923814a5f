package com.sollatia.alien.api;

import java.util.concurrent.Executor;

/** Receives the result of an asynchronous call on its executor. */
public interface AsyncCallback<T> {

  void onSuccess(T result);

  void onFailure(AlienException alienException);

  /**
   * Results are delivered through this executor. An inline executor runs them on the delivering
   * thread.
   */
  Executor getExecutor();
}
