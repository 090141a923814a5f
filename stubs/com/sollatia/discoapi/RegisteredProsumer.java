// Stand-in for the maker's Tube discovery API, which can't be had: the service met on a subject.
package com.sollatia.discoapi;

public class RegisteredProsumer {

  private final String uniqueServiceName;

  public RegisteredProsumer(String uniqueServiceName) {
    this.uniqueServiceName = uniqueServiceName;
  }

  public String toString() {
    return uniqueServiceName;
  }
}
