/*
 * Immutable holder of the discovery URL, username, password and unique service name that
 * TubeClientImpl.tubeInitialization copies into the tube properties.
 */
package com.sollatia.alien.client.communication;

/**
 * Tube configuration used for initializing the underlying tube of the alien client.
 *
 */
public class Configuration {

  private final String discoUrl;
  private final String discoUsername;
  private final String discoPassword;
  private final String uniqueServiceName;

  /**
   * Stores the values exactly as given, without null checks.
   */
  public Configuration(String discoUrl, String discoUsername, String discoPassword, String uniqueServiceName) {
    this.discoUrl = discoUrl;
    this.discoUsername = discoUsername;
    this.discoPassword = discoPassword;
    this.uniqueServiceName = uniqueServiceName;
  }

  public String getDiscoUrl() {
    return discoUrl;
  }

  public String getDiscoUsername() {
    return discoUsername;
  }

  public String getDiscoPassword() {
    return discoPassword;
  }

  public String getUniqueServiceName() {
    return uniqueServiceName;
  }
}
