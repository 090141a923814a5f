package com.sollatia.alien.client;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.AsyncCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Collects what an asynchronous call delivers; its executor queues each delivery for the test's thread to run. */
class Received<T> implements AsyncCallback<T> {

  /**
   * One queue behind every executor getExecutor returns, so deliveries queue in arrival order.
   */
  final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
  /**
   * Holds results and AlienExceptions alike; callers cast what next() returns.
   */
  final BlockingQueue<Object> values = new LinkedBlockingQueue<Object>();

  public void onSuccess(T result) {
    values.add(result);
  }

  public void onFailure(AlienException alienException) {
    values.add(alienException);
  }

  public Executor getExecutor() {
    return new Executor() {
      public void execute(Runnable task) {
        tasks.add(task);
      }
    };
  }

  /** What was delivered at once, or else what the next queued delivery gives. */
  Object next() throws InterruptedException {
    if (values.isEmpty()) {
      // With nothing queued after 10 seconds, poll returns null and run() throws
      // NullPointerException.
      tasks.poll(10, TimeUnit.SECONDS).run();
    }
    return values.poll();
  }
}
