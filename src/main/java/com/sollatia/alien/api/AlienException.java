package com.sollatia.alien.api;

/** A failed Alien call; a retryable one may succeed when sent again. */
public class AlienException extends Exception {

  private final boolean retryable;

  public AlienException(String message, boolean retryable) {
    super(message);
    this.retryable = retryable;
  }

  public AlienException(Throwable cause, boolean retryable) {
    super(cause);
    this.retryable = retryable;
  }

  public AlienException(String message, Throwable cause, boolean retryable) {
    super(message, cause);
    this.retryable = retryable;
  }

  public boolean isRetryable() {
    return retryable;
  }
}
