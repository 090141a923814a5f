/*
 * Tests the default client against a server started once for the class, covering synchronous and
 * asynchronous calls, cancelling, batches, server errors and calls made while disconnected. The
 * client and server are static and shared by every test, so a test that stops the server must
 * restart it.
 */
package com.sollatia.alien.client;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.Cancellable;
import com.sollatia.alien.api.modules.analytics.AnalyticsCalculator;
import com.sollatia.alien.api.modules.analytics.FunctionCallResult;
import com.sollatia.alien.api.modules.analytics.FunctionList;
import com.sollatia.alien.server.AlienServer;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.sollatia.alien.client.TestAlien.SETTLEMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AlienClientTest {

  private static final AlienClient client = AlienClient.getDefaultInstance();
  private static AlienServer server;

  @BeforeClass
  public static void connect() throws Exception {
    server = TestAlien.connect();
  }

  @Test
  public void calculatesSynchronously() throws Exception {
    BigDecimal price = client.getNewAnalyticsCalculator().calculatePercentageOfPar_v2("BOND", 6, SETTLEMENT);
    // 98.1666 is 5/1.06 + 105/1.06², the price of BOND's annual 5% coupon two years to maturity at
    // a 6% yield.
    assertEquals(98.1666, price.doubleValue(), 1e-4);
  }

  @Test
  public void calculatesAsynchronouslyOnTheCallbacksExecutor() throws Exception {
    Received<BigDecimal> received = new Received<BigDecimal>();
    client.getNewAsyncAnalyticsCalculator().calculateYieldFromDiscountRate_v2("BILL", 5, SETTLEMENT, received);
    Runnable delivery = received.tasks.poll(10, TimeUnit.SECONDS);
    // Received's executor queues the delivery instead of running it, so nothing is received until
    // the test runs it on its own thread.
    assertTrue(received.values.isEmpty());
    delivery.run();
    // 5.1336 is the bond-equivalent yield 365 × 0.05 / (360 − 0.05 × 90) of the 90-day bill at a
    // 5% discount.
    assertEquals(5.1336, ((BigDecimal) received.values.poll()).doubleValue(), 1e-4);
  }

  @Test
  public void cancelStopsTheDelivery() throws Exception {
    Received<BigDecimal> received = new Received<BigDecimal>();
    Cancellable cancellable = client.getNewAsyncAnalyticsCalculator().calculateConvexity_v2("SEMI", 6.0, received);
    Runnable delivery = received.tasks.poll(10, TimeUnit.SECONDS);
    // Cancelling after the delivery is queued but before it runs must keep the callback from being
    // called.
    cancellable.cancel();
    delivery.run();
    assertTrue(received.values.isEmpty());
  }

  @Test
  public void calculatesABatch() throws Exception {
    FunctionList functionList = new FunctionList();
    functionList.add("calculatePercentageOfPar_v2", "BOND", 6.0, SETTLEMENT);
    // At 98.75 the 90-day bill's discount is (100 − 98.75) × 360 / 90 = 5, expected here at scale
    // 4.
    functionList.add("calculateDiscountRateFromPercentageOfPar_v2", "BILL", 98.75, SETTLEMENT, 4);
    Received<FunctionCallResult> received = new Received<FunctionCallResult>();
    client.getNewAsyncAnalyticsCalculator().calculate(functionList, received);
    FunctionCallResult result = (FunctionCallResult) received.next();
    assertEquals(98.1666, result.getResult(0).doubleValue(), 1e-4);
    assertEquals(new BigDecimal("5.0000"), result.getResult(1));
  }

  @Test
  public void givesThePrecacherOnceConnected() throws Exception {
    assertNotNull(client.getNewInstrumentPrecacher());
  }

  @Test
  public void anUnknownInstrumentFailsWithTheServersMessage() throws Exception {
    try {
      client.getNewAnalyticsCalculator().calculateDv01_v2("NOPE", 6);
      fail();
    } catch (AlienException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Unknown instrument: NOPE"));
    }
    Received<BigDecimal> received = new Received<BigDecimal>();
    client.getNewAsyncAnalyticsCalculator().calculateConvexity_v2("NOPE", 6.0, received);
    // The asynchronous failure arrives as the AlienException passed to onFailure, with the
    // server's message unchanged.
    assertEquals("Unknown instrument: NOPE", ((AlienException) received.next()).getMessage());
  }

  @Test
  public void failsWhileNotConnected() throws Exception {
    AnalyticsCalculator calculator = client.getNewAnalyticsCalculator();
    server.close();
    try {
      try {
        calculator.calculateDv01_v2("SEMI", 6);
        fail();
      } catch (AlienException e) {
        // The synchronous and asynchronous paths word the not-connected error differently, and
        // each text is asserted.
        assertEquals("Not connected to the Server", e.getMessage());
      }
      Received<BigDecimal> received = new Received<BigDecimal>();
      client.getNewAsyncAnalyticsCalculator().calculateConvexity_v2("SEMI", 6.0, received);
      assertEquals("Not connected to Alien", ((AlienException) received.next()).getMessage());
    } finally {
      // Restarting in finally lets the tests that run afterwards find a server again, whatever
      // their order.
      server = TestAlien.startServer();
    }
  }
}
