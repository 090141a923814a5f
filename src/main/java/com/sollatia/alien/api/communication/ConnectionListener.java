/*
 * Called back when the client's connection to the server succeeds.
 */
package com.sollatia.alien.api.communication;

public interface ConnectionListener {

  void onConnectionSucceeded();
}
