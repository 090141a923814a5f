package com.sollatia.alien.api.communication;

import java.io.Serializable;

/** Alien's answer to the request of the same session id: the marshalled result, or an error message. */
public class ResponseMessage implements Serializable {

  private final String sessionId;
  /**
   * The result or the error message, per the class comment.
   */
  private final String response;
  private final String errorMessage;
  /**
   * Read together with the error message: it says whether sending the request again may succeed.
   */
  private final boolean retryableError;

  public ResponseMessage(String sessionId, String response, String errorMessage, boolean retryableError) {
    this.sessionId = sessionId;
    this.response = response;
    this.errorMessage = errorMessage;
    this.retryableError = retryableError;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getResponse() {
    return response;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public boolean isRetryableError() {
    return retryableError;
  }
}
