/*
 * Checks the default client's lifecycle. A Tube whose register throws makes initialize fail and
 * leaves the client uninitialized, and a later initialize succeeds with no server running.
 * Starting the server then fires the registered listener, and close disconnects.
 */
package com.sollatia.alien.client;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.communication.ConnectionListener;
import com.sollatia.alien.server.AlienServer;
import com.sollatia.tube.SubjectProducer;
import com.sollatia.tube.Tube;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AlienClientConnectTest {

  @Test
  public void connectsAfterAFailedStartWhenTheServerComesAndDisconnectsOnClose() throws Exception {
    AlienClient client = AlienClient.getDefaultInstance();
    try {
      client.initialize(new Tube(TestAlien.URL, "refusing") {
        @Override
        public void register(SubjectProducer producer) {
          throw new IllegalStateException("refused");
        }
      });
      fail();
    } catch (AlienException expected) {
      assertFalse(client.isInitialized());
    }
    // Initializing succeeds before the server exists; the connection comes later, so isConnected
    // is still false.
    client.initialize(new Tube(TestAlien.URL, "client"));
    assertFalse(client.isConnected());
    final CountDownLatch connected = new CountDownLatch(1);
    client.registerConnectionListener(new ConnectionListener() {
      public void onConnectionSucceeded() {
        connected.countDown();
      }
    });

    AlienServer server = TestAlien.startServer();
    // await returns false after ten seconds without a connection, which fails the assertion.
    assertTrue(connected.await(10, TimeUnit.SECONDS));
    assertTrue(client.isConnected());

    client.close();
    assertFalse(client.isConnected());
    server.close();
  }
}
