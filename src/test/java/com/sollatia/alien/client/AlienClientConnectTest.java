package com.sollatia.alien.client;

import com.sollatia.alien.api.communication.ConnectionListener;
import com.sollatia.alien.server.AlienServer;
import com.sollatia.tube.Tube;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AlienClientConnectTest {

  @Test
  public void connectsWhenTheServerComesAndDisconnectsOnClose() throws Exception {
    AlienClient client = AlienClient.getDefaultInstance();
    client.initialize(new Tube(TestAlien.URL, "client"));
    assertFalse(client.isConnected());
    final CountDownLatch connected = new CountDownLatch(1);
    client.registerConnectionListener(new ConnectionListener() {
      public void onConnectionSucceeded() {
        connected.countDown();
      }
    });

    AlienServer server = TestAlien.startServer();
    assertTrue(connected.await(10, TimeUnit.SECONDS));
    assertTrue(client.isConnected());

    client.close();
    assertFalse(client.isConnected());
    server.close();
  }
}
