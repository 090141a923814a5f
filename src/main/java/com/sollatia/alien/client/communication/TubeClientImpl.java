/*
 * Sends serialized request messages to a remote server over a tube and routes each reply back to
 * its sender by session id. connect builds one fire-and-forget producer; its listener counts live
 * connections, notifies registered connection listeners, and on each response removes the pending
 * listener stored under the response's session id and hands the response to it. Each send assigns
 * a fresh id and stores a synchronous or asynchronous listener in the requests map before sending.
 * The entry leaves the map on response, on a tube error (time-to-live expiry or no consumers) or
 * on a synchronous timeout. connect must run once before any send, since only connect sets
 * producer.
 */
package com.sollatia.alien.client.communication;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.AsyncCallback;
import com.sollatia.alien.api.communication.AlienSubject;
import com.sollatia.alien.api.communication.ConnectionListener;
import com.sollatia.alien.api.communication.RequestMessage;
import com.sollatia.alien.api.communication.ResponseMessage;
import com.sollatia.alien.api.communication.SerializationUtil;
import com.sollatia.discoapi.RegisteredProsumer;
import com.sollatia.subject.Subject;
import com.sollatia.toolbox.tube.TubeErrorHandler;
import com.sollatia.toolbox.tube.TubeInitializer;
import com.sollatia.toolbox.tube.TubeProducerHelper;
import com.sollatia.toolbox.tube.TubeSubjectProducerListener;
import com.sollatia.tube.SendToNearestStrategy;
import com.sollatia.tube.SubjectProducer;
import com.sollatia.tube.Tube;
import com.sollatia.tube.TubeMessageResponse;
import com.sollatia.tube.TubeMessageSimple;
import com.sollatia.tube.TubeSubjectFireAndForgetProducer;
import com.sollatia.tube.TubeSubjectMessage;
import com.sollatia.tube.persistence.map.MapPersister;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Implementation that uses tube to communication with a remote server (designed to be Alien). */
public class TubeClientImpl implements TubeClient {

  private static final Logger logger = LoggerFactory.getLogger(TubeClientImpl.class);

  /**
   * Either supplied by the caller or built from a Configuration; close closes this tube.
   */
  private final Tube tube;

  /**
   * Incremented on each onConnected and decremented on each onDisconnected, so with two
   * connections and one drop isConnected stays true.
   */
  private final AtomicInteger connectionsNumber = new AtomicInteger(0);
  /**
   * Lets only one connect call per instance proceed; compareAndSet makes this hold under
   * concurrent calls.
   */
  private final AtomicBoolean connectMethodAlreadyInvoked = new AtomicBoolean(false);

  /**
   * Pending requests keyed by session id; concurrent because senders add entries while tube
   * callbacks and timed-out waiters remove them on other threads.
   */
  private final Map<String, ResponseListener> requests = new ConcurrentHashMap<String, ResponseListener>();
  private final MessageIdGenerator messageIdGenerator = new MessageIdGenerator();

  /**
   * Plain list, guarded by synchronizing on itself both when listeners register and when
   * onConnected notifies them.
   */
  private final List<ConnectionListener> connectionListeners = new LinkedList<ConnectionListener>();

  /**
   * Assigned only by connect; both send methods use it.
   */
  private SubjectProducer producer;

  public TubeClientImpl(Tube tube) {
    this.tube = tube;
  }

  /**
   * Builds the tube right away, so tube setup errors surface from this constructor.
   */
  public TubeClientImpl(Configuration configuration) throws AlienException {
    tube = tubeInitialization(configuration);
  }

  /**
   * Create a tube from a configuration instance.
   *
   * @param configuration the settings used for connecting to the tube.
   * @return the tube instance associated with the specified configuration
   * @throws AlienException if an error occurs in creating the tube instance
   */
  public static Tube tubeInitialization(Configuration configuration) throws AlienException {
    // Delegates with a fresh, empty Properties instance.
    return tubeInitialization(configuration, new Properties());
  }

  /**
   * Create a tube from a configuration instance.
   *
   * @param configuration the settings used for connecting to the tube.
   * @return the tube instance associated with the specified configuration
   * @throws AlienException if an error occurs in creating the tube instance
   */
  @SuppressWarnings({"unchecked"})
  public static Tube tubeInitialization(Configuration configuration, Properties properties) throws AlienException {
    // Writes into the caller's Properties, overwriting any existing values under these keys.
    properties.put("tube.discovery.url", configuration.getDiscoUrl());

    // Credentials for the Discovery server
    properties.put("tube.username", configuration.getDiscoUsername());
    properties.put("tube.password", configuration.getDiscoPassword());
    properties.put("tube.uniqueServiceName", configuration.getUniqueServiceName());
    // The heartbeat interval is 20000 ms, i.e. 20 seconds, stored as an Integer while the other
    // values are strings.
    properties.put("tube.heartbeatIntervalInMs", 20000);
    properties.put("tube.isPreferredConnectionInitiator", "true");

    // Any setup failure is wrapped as a non-retryable AlienException.
    try {
      return TubeInitializer.setupTube(properties, 120, new MapPersister());
    } catch (Exception tubeException) {
      throw new AlienException(null, tubeException, false);
    }
  }

  /**
   * Create the single producer and defines how outgoing and incoming messages are processed.
   *
   * @throws AlienException if the producer cannot be created
   */
  @SuppressWarnings({"unchecked"})
  public void connect() throws AlienException {
    // compareAndSet flips the flag atomically, so a second call throws even if the two calls race.
    if (!connectMethodAlreadyInvoked.compareAndSet(false, true)) {
      throw new IllegalStateException("Already connected");
    }

    TubeProducerHelper helper = new TubeProducerHelper(new TubeErrorHandlerImplementation(), 60000, -1, 120000L) {
      // 60sec message ttl, 2 minutes to remove the producer

      /**
       * Creates a listener that is used when processing messages.
       */
      @SuppressWarnings({"unchecked"})
      protected TubeSubjectProducerListener createListener(String logPrefix, String producerName, Subject outboundSubject,
                                                           TubeErrorHandler errorEventHandler, boolean resendOnRecover) {
        // Listener overrides that track connection count, notify connection listeners and dispatch
        // responses.
        return new TubeSubjectProducerListener(logPrefix, producerName, outboundSubject, errorEventHandler, resendOnRecover) {
          @Override
          public void onConnected(RegisteredProsumer subjectProsumer, Subject subject) {
            super.onConnected(subjectProsumer, subject);
            // Incrementing and notifying under the list lock pairs with
            // registerConnectionListener, which checks isConnected under the same lock, so a
            // listener is either notified here or by itself at registration; one listener's
            // exception is logged and the rest are still notified.
            synchronized (connectionListeners) {
              TubeClientImpl.this.connectionsNumber.getAndIncrement();
              for (ConnectionListener connectionListener : connectionListeners) {
                try {
                  connectionListener.onConnectionSucceeded();
                } catch (Exception e) {
                  logger.error(null, e);
                }
              }
            }
          }

          @Override
          public void onDisconnected(RegisteredProsumer subjectProsumer, Subject subject) {
            super.onDisconnected(subjectProsumer, subject);
            TubeClientImpl.this.connectionsNumber.decrementAndGet();
          }

          @SuppressWarnings({"unchecked"})
          public void onResponse(TubeMessageResponse tubeSubjectMessage) {
            try {
              ResponseMessage responseMessage = SerializationUtil.getResponseMessageFromBytes(tubeSubjectMessage.getPayload());
              String sessionId = responseMessage.getSessionId();

              // remove rather than get means only one of response, tube error or timeout ever gets
              // a given listener; an id already removed, for example after a client-side timeout,
              // is logged and dropped.
              ResponseListener responseListener = requests.remove(sessionId);
              if (responseListener == null) {
                logger.warn("Received unexpected response. ResponseMessage: {}", responseMessage);
                return;
              }

              responseListener.onResponseMessage(responseMessage);
            } catch (Exception e) {
              logger.error("Message: " + tubeSubjectMessage, e);
            }
          }
        };
      }

      @SuppressWarnings({"unchecked"})
      protected SubjectProducer createProducer(String producerName, TubeSubjectProducerListener listener, Subject outboundSubject) {
        // Each request is sent to the nearest registered consumer, with the helper's message
        // time-to-live and registration timeout applied.
        TubeSubjectFireAndForgetProducer newProducer = new TubeSubjectFireAndForgetProducer(producerName, listener, outboundSubject);
        newProducer.setSendingStrategy(new SendToNearestStrategy());
        newProducer.getSendingParameters().setMessageTimeToLive(messageTTL, TimeUnit.MILLISECONDS);
        newProducer.setRegistrationTimeout(topicExpiration);
        return newProducer;
      }
    };

    try {
      // A random producer name is generated for each connect call.
      producer = helper.getProducer(UUID.randomUUID().toString(), AlienSubject.REQUEST_SUBJECT_v2, tube, "Client->Alien");
    } catch (Exception e) {
      throw new AlienException(null, e, false);
    }
  }

  public void close() {
    tube.close();
  }

  public boolean isConnected() {
    return connectionsNumber.get() > 0;
  }

  public void registerConnectionListener(ConnectionListener connectionListener) {
    synchronized (connectionListeners) {
      connectionListeners.add(connectionListener);
      if (isConnected()) { // it could be it's already too late
        connectionListener.onConnectionSucceeded();
      }
    }
  }

  /**
   * Ids look like "<random uuid>_0", "<random uuid>_1": the counter keeps them unique within an
   * instance and the random prefix differs per instance.
   */
  private class MessageIdGenerator {

    private final String clientId = UUID.randomUUID().toString();
    private final AtomicLong counter = new AtomicLong(0);

    String getNextId() {
      return clientId + "_" + counter.getAndIncrement();
    }
  }

  public ResponseMessage sendRequestAndWaitForResponse(RequestMessage requestMessage) throws AlienException {
    if (!isConnected()) {
      throw new AlienException("Not connected to the Server", true);
    }

    // The response must carry this same session id back, because onResponse looks up the listener
    // by it.
    String messageId = messageIdGenerator.getNextId();
    requestMessage.setSessionId(messageId);
    SyncResponseListener responseListener = new SyncResponseListener(requestMessage);
    // Stored before sending so that even a very fast response finds its listener.
    requests.put(messageId, responseListener);

    producer.send(new TubeMessageSimple(SerializationUtil.getBytesFromMessage(requestMessage)));
    // Blocks the caller for up to 20 seconds.
    return responseListener.getResponseMessage();
  }

  public void sendRequestAsync(RequestMessage requestMessage, AsyncCallback asyncCallback) throws AlienException {
    if (!isConnected()) {
      // The asynchronous path reports not being connected through the callback instead of
      // throwing.
      asyncCallback.onFailure(new AlienException("Not connected to Alien", true));
      return;
    }
    String messageId = messageIdGenerator.getNextId();
    requestMessage.setSessionId(messageId);
    requests.put(messageId, new AsyncResponseListener(asyncCallback));

    producer.send(new TubeMessageSimple(SerializationUtil.getBytesFromMessage(requestMessage)));
  }

  /**
   * Both methods deserialize the original request payload to recover its session id, then fail the
   * pending listener with a retryable exception; removing the entry stops any later response from
   * being delivered too.
   */
  private class TubeErrorHandlerImplementation implements TubeErrorHandler {

    public void onTimeToLiveExpired(TubeSubjectMessage msg, String reason) {
      try {
        RequestMessage requestMessage = SerializationUtil.getRequestMessageFromBytes(msg.getPayload());
        ResponseListener responseListener = requests.remove(requestMessage.getSessionId());
        if (responseListener != null) {
          responseListener.onFailure(new AlienException("onTimeToLiveExpired reason: " + reason, true));
        }
      } catch (AlienException e) {
        logger.error(null, e);
      }
    }

    public void onNoRegisteredConsumers(TubeSubjectMessage msg, String reason) {
      try {
        RequestMessage requestMessage = SerializationUtil.getRequestMessageFromBytes(msg.getPayload());
        ResponseListener responseListener = requests.remove(requestMessage.getSessionId());
        if (responseListener != null) {
          responseListener.onFailure(new AlienException("onNoRegisteredConsumers reason: " + reason, true));
        }
      } catch (AlienException e) {
        logger.error(null, e);
      }
    }
  }

  /**
   * Blocks the sending thread on a latch that is released by either a response or a failure.
   */
  private class SyncResponseListener implements ResponseListener {

    private volatile ResponseMessage responseMessage;
    private volatile AlienException alienException;
    private final RequestMessage requestMessage;
    private final CountDownLatch latch = new CountDownLatch(1);

    private SyncResponseListener(RequestMessage requestMessage) {
      this.requestMessage = requestMessage;
    }

    private ResponseMessage getResponseMessage() throws AlienException {
      try {
        if (!latch.await(20, TimeUnit.SECONDS)) {
          // Removing the entry on timeout means a late reply is logged as unexpected instead of
          // reaching this listener.
          requests.remove(requestMessage.getSessionId());
          throw new AlienException("Time out on the client side", true);
        }

        // A recorded failure takes precedence over a response; the latch is counted down only once
        // in practice, because only one path gets this listener.
        if (alienException != null) {
          throw alienException;
        }
        return responseMessage;
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt(); // reset the interrupted flag
        // On interruption the caller gets null instead of a response.
        return null;
      }
    }

    public void onResponseMessage(ResponseMessage responseMessage) {
      this.responseMessage = responseMessage;
      latch.countDown();
    }

    public void onFailure(AlienException alienException) {
      this.alienException = alienException;
      latch.countDown();
    }
  }

  /**
   * Runs callbacks on the executor the callback supplies, not on the tube thread that delivered
   * the message.
   */
  private static class AsyncResponseListener implements ResponseListener {

    private final AsyncCallback asyncCallback;

    private AsyncResponseListener(AsyncCallback asyncCallback) {
      this.asyncCallback = asyncCallback;
    }

    public void onResponseMessage(final ResponseMessage responseMessage) {
      Executor executor = asyncCallback.getExecutor();
      executor.execute(new Runnable() {
        public void run() {
          // A non-null error message becomes a failure that carries the server's retryable flag;
          // otherwise the response payload is passed to onSuccess.
          if (responseMessage.getErrorMessage() != null) {
            asyncCallback.onFailure(new AlienException(responseMessage.getErrorMessage(), responseMessage.isRetryableError()));
          } else {
            asyncCallback.onSuccess(responseMessage.getResponse());
          }
        }
      });
    }

    public void onFailure(final AlienException alienException) {
      Executor executor = asyncCallback.getExecutor();
      executor.execute(new Runnable() {
        public void run() {
          asyncCallback.onFailure(alienException);
        }
      });
    }
  }

  /** Receives the response or the failure of a sent request. */
  private interface ResponseListener {

    /**
     * Receives a decoded response whose session id matched this listener's request.
     */
    void onResponseMessage(ResponseMessage responseMessage);

    /**
     * Underlying Tube levels errors.
     *
     * @param alienException send the exception that was thrown/occur
     */
    void onFailure(AlienException alienException);
  }
}
