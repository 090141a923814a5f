package com.sollatia.alien.client.communication;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.AsyncCallback;
import com.sollatia.alien.api.communication.ConnectionListener;
import com.sollatia.alien.api.communication.RequestMessage;
import com.sollatia.alien.api.communication.ResponseMessage;

/**
 * TubeClient is the infrastructure layer that is in charge of sending/receiving RequestMessage/ResponseMessage
 * to/from Alien server. This class is thread-safe.
 *
 */
public interface TubeClient {

  /**
   * Connect to a tube.
   *
   * @throws AlienException if the connection cannot be set up
   */
  void connect() throws AlienException;

  /**
   * Close the tube's underlying connection.
   */
  void close();

  /**
   * @return true if this tube client is connected to a server.
   */
  boolean isConnected();

  /**
   * Send synchronously a request and wait (at most 20 seconds) for a response to implement the business logic
   * specified by the request.
   *
   * @param requestMessage the request
   * @return the response, or exception in case there was problem processing the request on the server side
   * @throws AlienException thrown if the client is not connected or a communication error occurs
   */
  ResponseMessage sendRequestAndWaitForResponse(RequestMessage requestMessage) throws AlienException;

  /**
   * Send asynchronously a request and deliver the response to the callback.
   *
   * @param requestMessage the request
   * @param asyncCallback  callback receiving the response or the failure
   * @throws AlienException thrown if a communication error occurs
   */
  void sendRequestAsync(RequestMessage requestMessage, AsyncCallback asyncCallback) throws AlienException;

  /**
   * Register the listener that will be notified when the connection with the server is successful.
   *
   * @param connectionListener listener
   */
  void registerConnectionListener(ConnectionListener connectionListener);
}
