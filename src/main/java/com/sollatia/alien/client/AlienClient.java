/*
 * Keeps one process-wide client that is initialized once, from either a ready tube or a
 * configuration, and then owns a single TubeClient. It hands out dynamic proxies for the
 * calculator and precacher interfaces, each with its own invocation handler that sends calls
 * through that shared TubeClient. Initialization is serialized on the holder class lock, and a
 * failed connect clears the TubeClient so a later initialize can retry. The client registers
 * itself as connection listener, so the first successful connection opens a one-shot latch; the
 * synchronous proxy factories wait on it for up to one minute before checking connectivity.
 */
package com.sollatia.alien.client;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.communication.ConnectionListener;
import com.sollatia.alien.api.modules.analytics.AnalyticsCalculator;
import com.sollatia.alien.api.modules.analytics.AsyncAnalyticsCalculator;
import com.sollatia.alien.api.modules.analytics.FunctionList;
import com.sollatia.alien.api.modules.analytics.InstrumentPrecacher;
import com.sollatia.alien.client.communication.Configuration;
import com.sollatia.alien.client.communication.TubeClient;
import com.sollatia.alien.client.communication.TubeClientImpl;
import com.sollatia.alien.client.communication.invocationhandlers.AlienAsynInvocationHandler;
import com.sollatia.alien.client.communication.invocationhandlers.AlienInvocationHandler;
import com.sollatia.tube.Tube;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/** Delegates to Alien server in order to perform the calculations. This class is thread-safe. */
public class AlienClient implements ConnectionListener {

  private static final Logger logger = Logger.getLogger(AlienClient.class);

  /**
   * Null means not initialized; volatile so readers outside the lock see the value set by
   * initialize, cleared by a failed connect, or replaced by setTubeClient.
   */
  private volatile TubeClient mTubeClient;
  /**
   * One-shot gate opened either by the first connection event or by the first wait that times out;
   * once open, every later await returns at once.
   */
  private final CountDownLatch latch = new CountDownLatch(1);

  /**
   * The JVM creates INSTANCE once, when getDefaultInstance first touches this class; its class
   * object is also the lock both initialize overloads share.
   */
  private static class LazyHolder {
    private static final AlienClient INSTANCE = new AlienClient();
  }

  private AlienClient() {}

  public static AlienClient getDefaultInstance() {
    return LazyHolder.INSTANCE;
  }

  /**
   * Sets the tube instance. Do not call it if initializing using {@link this.initialize(Configuration)}
   *
   * @param tube tube instance
   */
  public void initialize(Tube tube) throws AlienException {
    if (tube == null) {
      throw new IllegalArgumentException("null tube");
    }
    synchronized (LazyHolder.class) { //this is only in case there are more instances it only initialize once
      // A second initialize returns here without error, and its argument is ignored.
      if (isInitialized()) {
        return;
      }

      mTubeClient = new TubeClientImpl(tube);
      connect();
    }

  }

  /**
   * Initializes underlying tube using the provided configurations.
   *
   * @param configuration tube configuration
   */
  public void initialize(Configuration configuration) throws AlienException {
    if (configuration == null) {
      throw new IllegalArgumentException("null configuration");
    }
    synchronized (LazyHolder.class) {
      if (isInitialized()) {
        return;
      }
      mTubeClient = new TubeClientImpl(configuration);
      connect();
    }
  }

  private void connect() throws AlienException {
    // Registering before connecting lets the connection event reach the latch; TubeClientImpl also
    // notifies at once if already connected, so the event is not lost either way.
    mTubeClient.registerConnectionListener(this);
    try {
      mTubeClient.connect();
    } catch (AlienException e) {
      mTubeClient = null; // not initialized, so that a later initialize tries again
      throw e;
    }

    // Runs the same bounded wait in the background, so a connection timeout is logged and the
    // latch released even if no synchronous proxy is ever requested; failures are only logged.
    new Thread(new Runnable() {
      public void run() {
        try {
          AlienClient.this.checkInitialized(); // just test connection
        } catch (AlienException e) {
          logger.warn(null, e);
        }
      }
    }).start();
  }

  /**
   * Each call builds a new proxy and handler, but all of them share the one TubeClient.
   */
  public AnalyticsCalculator getNewAnalyticsCalculator() throws AlienException {
    checkInitialized();
    AlienInvocationHandler invocationHandler = new AlienInvocationHandler(AnalyticsCalculator.class.getName(), mTubeClient);
    return (AnalyticsCalculator) Proxy.newProxyInstance(AnalyticsCalculator.class.getClassLoader(), new Class[]{AnalyticsCalculator.class}, invocationHandler);
  }

  /**
   * Only checks initialization, so unlike the synchronous factories it never waits for the
   * connection latch; the handler is given the FunctionList marshaller and unmarshaller.
   */
  public AsyncAnalyticsCalculator getNewAsyncAnalyticsCalculator() throws AlienException {
    if (!isInitialized()) {
      throw new AlienException("alien client not initialized", false);
    }
    AlienAsynInvocationHandler invocationHandler = new AlienAsynInvocationHandler(AsyncAnalyticsCalculator.class.getName(), mTubeClient);
    invocationHandler.registerUnmarshaller(FunctionList.class, new FunctionList.Unmarshaller());
    invocationHandler.registerMarshaller(FunctionList.class, new FunctionList.Marshaller());
    return (AsyncAnalyticsCalculator) Proxy.newProxyInstance(AsyncAnalyticsCalculator.class.getClassLoader(), new Class[]{AsyncAnalyticsCalculator.class}, invocationHandler);
  }

  public InstrumentPrecacher getNewInstrumentPrecacher() throws AlienException {
    checkInitialized();
    AlienInvocationHandler preCacheInvocationHandler = new AlienInvocationHandler(InstrumentPrecacher.class.getName(), mTubeClient);
    return (InstrumentPrecacher) Proxy.newProxyInstance(InstrumentPrecacher.class.getClassLoader(), new Class[]{InstrumentPrecacher.class}, preCacheInvocationHandler);
  }

  /**
   * Stays true after close or after the connection drops, because mTubeClient is only cleared by a
   * failed connect or setTubeClient(null).
   */
  public boolean isInitialized() {
    return mTubeClient != null;
  }

  public boolean isConnected() {
    return mTubeClient != null && mTubeClient.isConnected();
  }

  public void close() {
    if (isInitialized()) {
      mTubeClient.close();
    }
  }

  /**
   * May be called on every reconnect; counting down an already open latch has no effect.
   */
  public void onConnectionSucceeded() {
    latch.countDown();
  }

  public void registerConnectionListener(ConnectionListener connectionListener) throws AlienException {
    if (!isInitialized()) {
      throw new AlienException("alien client not initialized", false);
    }
    mTubeClient.registerConnectionListener(connectionListener);
  }

  /**
   * Example: with the server unreachable, the first caller blocks 60 seconds, the wait times out
   * and opens the latch, and that caller and every later one fail at once with a retryable "Not
   * connected" exception.
   */
  private void checkInitialized() throws AlienException {
    if (!isInitialized()) {
      throw new AlienException("alien client not initialized", false);
    }

    try {
      if (!latch.await(1, TimeUnit.MINUTES)) { // skip waiting for connection on subsequent calls
        logger.warn("Timeout while trying to connect to Alien server.");
        latch.countDown(); // release other requests threads
      }

      if (!isConnected()) {
        throw new AlienException("Not connected to Alien", true);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt(); // reset the interrupted flag
    }
  }

  /**
   * Replaces the TubeClient outside the initialization lock without calling connect; a non-null
   * client gets this registered so its connection can open the latch.
   */
  public void setTubeClient(TubeClient tubeClient) {
    mTubeClient = tubeClient;
    if (tubeClient != null) {
      tubeClient.registerConnectionListener(this);
    }
  }
}
