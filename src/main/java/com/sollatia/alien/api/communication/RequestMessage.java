package com.sollatia.alien.api.communication;

import java.io.Serializable;

/** A call to Alien: the class and method called, and their arguments as a JSON array. */
public class RequestMessage implements Serializable {

  /**
   * Every field is a String. Reading bytes back resolves no class but the two messages, so a field
   * of another type would fail.
   */
  private final String className;
  private final String methodName;
  private final String parameters;
  /**
   * Not final: it is set after construction. The response carrying the same id answers this
   * request.
   */
  private String sessionId;

  public RequestMessage(String className, String methodName, String parameters) {
    this.className = className;
    this.methodName = methodName;
    this.parameters = parameters;
  }

  public String getClassName() {
    return className;
  }

  public String getMethodName() {
    return methodName;
  }

  public String getParameters() {
    return parameters;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }
}
