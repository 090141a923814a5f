/*
 * Declares the synchronous analytics calls. Each names an instrument by id, returns a BigDecimal
 * and reports failure as an AlienException, which the client tests expect to carry the server's
 * message.
 */
package com.sollatia.alien.api.modules.analytics;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.Side;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

/** Alien's bond analytics, answered synchronously. Prices and rates are in percent. */
public interface AnalyticsCalculator {

  BigDecimal calculatePercentageOfPar_v2(String tsProductId, double yield, LocalDate settlementDate) throws AlienException;

  /**
   * The same call with a Side; this Side is Alien's own enum, not the trading one.
   */
  BigDecimal calculatePercentageOfPar_v2(String tsProductId, double yield, LocalDate settlementDate, Side side) throws AlienException;

  BigDecimal calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate) throws AlienException;

  BigDecimal calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate, int scale) throws AlienException;

  BigDecimal calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate, int scale, Side side) throws AlienException;

  BigDecimal calculatePercentageOfParFromDiscountRate_v2(String tsProductId, double rate, LocalDate settlementDate, int scale) throws AlienException;

  BigDecimal calculateYieldFromDiscountRate_v2(String tsProductId, double rate, LocalDate settlementDate) throws AlienException;

  /**
   * With scale 4, the client test expects a 98.75 price on the 90-day bill to give 5.0000.
   */
  BigDecimal calculateDiscountRateFromPercentageOfPar_v2(String tsProductId, double price, LocalDate settlementDate, int scale) throws AlienException;

  BigDecimal calculateDiscountRateFromYield_v2(String tsProductId, double bondEquivYield, LocalDate settlementDate, int scale) throws AlienException;

  BigDecimal calculateAccruedInterest_v2(String tsProductId, LocalDate settlementDate, BigDecimal quantity, boolean isDays) throws AlienException;

  /**
   * The risk measures take only a yield, with no settlement date.
   */
  BigDecimal calculateDv01_v2(String tsProductId, double yield) throws AlienException;

  BigDecimal calculateModDuration_v2(String tsProductId, double yield) throws AlienException;

  BigDecimal calculateConvexity_v2(String tsProductId, double yield) throws AlienException;
}
