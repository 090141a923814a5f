/*
 * Tests the StaticAlien helpers, which the test wires to the default client's asynchronous
 * calculator through AnalyticsCalculatorInstance. Each product uses a scale of ten. Every result
 * is collected with Received, so a helper may answer either at once or through the callback's
 * executor.
 */
package com.sollatia.alien.client;

import com.sollatia.alien.api.modules.analytics.AnalyticsCalculatorInstance;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

import tradingscreen.share.biz.order.BondPriceBasis;
import tradingscreen.share.biz.product.TSBondProduct;
import tradingscreen.share.util.FormattedNumber;
import tradingscreen.share.util.Static;

import static com.sollatia.alien.client.TestAlien.SETTLEMENT_DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StaticAlienTest {

  private static final BigDecimal SCALE = BigDecimal.TEN;
  private static final TSBondProduct BOND = new TSBondProduct("BOND", SETTLEMENT_DAY, 4, BondPriceBasis.PERCENTAGE_OF_PAR, SCALE);
  private static final TSBondProduct BILL = new TSBondProduct("BILL", SETTLEMENT_DAY, 2, BondPriceBasis.DISCOUNT, SCALE);

  @BeforeClass
  public static void connect() throws Exception {
    TestAlien.connect();
    // The helpers get the calculator here; until it is set, AnalyticsCalculatorInstance returns
    // null.
    AnalyticsCalculatorInstance.setAsyncInstance(AlienClient.getDefaultInstance().getNewAsyncAnalyticsCalculator());
  }

  @Test
  public void formatsThePriceFromAYieldAndScalesIt() throws Exception {
    Received<FormattedNumber> received = new Received<FormattedNumber>();
    // With scaling off, the result is the calculator's 98.1666, shown with four decimals.
    StaticAlien.calculatePercentageOfParFromYield(new BigDecimal(6), BOND, null, false, received);
    assertEquals("98.1666", received.next().toString());
    StaticAlien.calculatePercentageOfParFromYield(new BigDecimal(6), BOND, SETTLEMENT_DAY.toLocalDate(), true, received);
    // With scaling on, the price is multiplied by the product's scale of ten: 98.16661 × 10 =
    // 981.6661.
    assertEquals("981.6661", received.next().toString());
  }

  @Test
  public void scalesThePriceFromADiscount() throws Exception {
    Received<BigDecimal> received = new Received<BigDecimal>();
    StaticAlien.calculatePercentageOfParFromDiscount(new BigDecimal(5), BILL, null, true, received);
    // compareTo ignores scale, so 987.5 (98.75 × 10) matches whatever number of trailing zeros
    // comes back.
    assertEquals(0, new BigDecimal("987.5").compareTo((BigDecimal) received.next()));
  }

  @Test
  public void formatsTheConvexityOrGivesTheNullValue() throws Exception {
    Received<FormattedNumber> received = new Received<FormattedNumber>();
    TSBondProduct semi = new TSBondProduct("SEMI", SETTLEMENT_DAY, 4, BondPriceBasis.YIELD, SCALE);
    StaticAlien.calculateConvexity(semi, 6.0, received);
    assertTrue(received.next().toString().matches("\\d+\\.\\d{4}"));
    // A null yield and an unknown instrument both give the NULL_VALUE instance rather than a
    // failure.
    StaticAlien.calculateConvexity(semi, null, received);
    assertSame(FormattedNumber.NULL_VALUE, received.next());
    StaticAlien.calculateConvexity(new TSBondProduct("NOPE", SETTLEMENT_DAY, 4, BondPriceBasis.YIELD, SCALE), 6.0, received);
    assertSame(FormattedNumber.NULL_VALUE, received.next());
  }

  @Test
  public void givesTheRawYieldByPriceBasis() throws Exception {
    Received<BigDecimal> received = new Received<BigDecimal>();
    BigDecimal value = new BigDecimal(5);
    // A missing product or value gives nullBigDecimal, zero gives the bdZero instance, and a NULL
    // basis gives nullBigDecimal, each checked by identity.
    StaticAlien.calculateRawYield(value, BondPriceBasis.YIELD, null, null, received);
    assertSame(Static.nullBigDecimal, received.next());
    StaticAlien.calculateRawYield(null, BondPriceBasis.YIELD, BOND, null, received);
    assertSame(Static.nullBigDecimal, received.next());
    StaticAlien.calculateRawYield(BigDecimal.ZERO, BondPriceBasis.YIELD, BOND, null, received);
    assertSame(Static.bdZero, received.next());
    StaticAlien.calculateRawYield(value, BondPriceBasis.NULL, new TSBondProduct("BOND", SETTLEMENT_DAY, 4, BondPriceBasis.NULL, SCALE), null, received);
    assertSame(Static.nullBigDecimal, received.next());
    // With a YIELD basis the value is already a yield and comes back as the same instance.
    StaticAlien.calculateRawYield(value, BondPriceBasis.YIELD, BOND, null, received);
    assertSame(value, received.next());
    // A null basis with the percentage-of-par BOND reads 98.1666 as a price and gives back about
    // 6.
    StaticAlien.calculateRawYield(new BigDecimal("98.1666"), null, BOND, null, received);
    assertEquals(6.0, ((BigDecimal) received.next()).doubleValue(), 1e-3);
    // A DISCOUNT basis turns the 5% rate on the 90-day bill into its 5.1336 bond-equivalent yield.
    StaticAlien.calculateRawYield(value, BondPriceBasis.DISCOUNT, BILL, null, received);
    assertEquals(5.1336, ((BigDecimal) received.next()).doubleValue(), 1e-4);
  }
}
