// Stand-in for the Alien server, which can't be had: its bond arithmetic, for the instruments added to it.
package com.sollatia.alien.server;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.Side;
import com.sollatia.alien.api.modules.analytics.AnalyticsCalculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Rates and prices in percent, prices clean. No bid/ask spread is quoted, so a side changes no result; a scale rounds
 * half up to that many decimals.
 */
public class BondCalculator implements AnalyticsCalculator {

  private static final double BASIS_POINT = 0.01;

  private final Map<String, Bond> bonds = new ConcurrentHashMap<String, Bond>();

  public void addBond(String tsProductId, double couponPercent, LocalDate maturity, int couponsPerYear) {
    bonds.put(tsProductId, new Bond(couponPercent, maturity, couponsPerYear));
  }

  public BigDecimal calculatePercentageOfPar_v2(String tsProductId, double yield, LocalDate settlementDate) throws AlienException {
    return BigDecimal.valueOf(bond(tsProductId).price(yield, settlementDate));
  }

  public BigDecimal calculatePercentageOfPar_v2(String tsProductId, double yield, LocalDate settlementDate, Side side) throws AlienException {
    return calculatePercentageOfPar_v2(tsProductId, yield, settlementDate);
  }

  public BigDecimal calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate) throws AlienException {
    Bond bond = bond(tsProductId);
    double low = -50;
    double high = 1000;
    for (int i = 0; i < 100; i++) {
      double middle = (low + high) / 2;
      if (bond.price(middle, settlementDate) > price) {
        low = middle;
      } else {
        high = middle;
      }
    }
    return BigDecimal.valueOf((low + high) / 2);
  }

  public BigDecimal calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate, int scale) throws AlienException {
    return calculateYieldToMaturity_v2(tsProductId, price, settlementDate).setScale(scale, RoundingMode.HALF_UP);
  }

  public BigDecimal calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate, int scale, Side side) throws AlienException {
    return calculateYieldToMaturity_v2(tsProductId, price, settlementDate, scale);
  }

  public BigDecimal calculatePercentageOfParFromDiscountRate_v2(String tsProductId, double rate, LocalDate settlementDate, int scale) throws AlienException {
    double price = 100 - rate * bond(tsProductId).daysToMaturity(settlementDate) / 360;
    return BigDecimal.valueOf(price).setScale(scale, RoundingMode.HALF_UP);
  }

  public BigDecimal calculateYieldFromDiscountRate_v2(String tsProductId, double rate, LocalDate settlementDate) throws AlienException {
    return BigDecimal.valueOf(365 * rate / (360 - rate * bond(tsProductId).daysToMaturity(settlementDate) / 100));
  }

  public BigDecimal calculateDiscountRateFromPercentageOfPar_v2(String tsProductId, double price, LocalDate settlementDate, int scale) throws AlienException {
    double rate = (100 - price) * 360 / bond(tsProductId).daysToMaturity(settlementDate);
    return BigDecimal.valueOf(rate).setScale(scale, RoundingMode.HALF_UP);
  }

  public BigDecimal calculateDiscountRateFromYield_v2(String tsProductId, double bondEquivYield, LocalDate settlementDate, int scale) throws AlienException {
    double rate = 360 * bondEquivYield / (365 + bondEquivYield * bond(tsProductId).daysToMaturity(settlementDate) / 100);
    return BigDecimal.valueOf(rate).setScale(scale, RoundingMode.HALF_UP);
  }

  public BigDecimal calculateAccruedInterest_v2(String tsProductId, LocalDate settlementDate, BigDecimal quantity, boolean isDays) throws AlienException {
    Bond bond = bond(tsProductId);
    int next = bond.nextCoupon(settlementDate);
    if (isDays) {
      return BigDecimal.valueOf(days(bond.couponDate(next + 1), settlementDate));
    }
    double accrued = quantity.doubleValue() * bond.couponPercent / (100 * bond.couponsPerYear) * (1 - bond.fraction(settlementDate, next));
    return BigDecimal.valueOf(accrued);
  }

  public BigDecimal calculateDv01_v2(String tsProductId, double yield) throws AlienException {
    Bond bond = bond(tsProductId);
    LocalDate today = new LocalDate();
    return BigDecimal.valueOf((bond.price(yield - BASIS_POINT, today) - bond.price(yield + BASIS_POINT, today)) / 2);
  }

  public BigDecimal calculateModDuration_v2(String tsProductId, double yield) throws AlienException {
    double dv01 = calculateDv01_v2(tsProductId, yield).doubleValue();
    return BigDecimal.valueOf(dv01 * 10000 / bond(tsProductId).price(yield, new LocalDate()));
  }

  public BigDecimal calculateConvexity_v2(String tsProductId, double yield) throws AlienException {
    Bond bond = bond(tsProductId);
    LocalDate today = new LocalDate();
    double price = bond.price(yield, today);
    double convexity = (bond.price(yield + BASIS_POINT, today) + bond.price(yield - BASIS_POINT, today) - 2 * price)
        / (price * 0.0001 * 0.0001);
    return BigDecimal.valueOf(convexity);
  }

  private Bond bond(String tsProductId) throws AlienException {
    Bond bond = bonds.get(tsProductId);
    if (bond == null) {
      throw new AlienException("Unknown instrument: " + tsProductId, false);
    }
    return bond;
  }

  private static int days(LocalDate from, LocalDate to) {
    return Days.daysBetween(from, to).getDays();
  }

  private static class Bond {

    final double couponPercent;
    final LocalDate maturity;
    final int couponsPerYear;

    Bond(double couponPercent, LocalDate maturity, int couponsPerYear) {
      this.couponPercent = couponPercent;
      this.maturity = maturity;
      this.couponsPerYear = couponsPerYear;
    }

    /** The coupon date {@code index} periods before maturity. */
    LocalDate couponDate(int index) {
      return maturity.minusMonths(index * 12 / couponsPerYear);
    }

    /** The index of the first coupon date after the settlement. */
    int nextCoupon(LocalDate settlementDate) {
      int index = 0;
      while (couponDate(index + 1).isAfter(settlementDate)) {
        index++;
      }
      return index;
    }

    /** The part of the current coupon period left after the settlement. */
    double fraction(LocalDate settlementDate, int next) {
      return days(settlementDate, couponDate(next)) / (double) days(couponDate(next + 1), couponDate(next));
    }

    int daysToMaturity(LocalDate settlementDate) {
      return days(settlementDate, maturity);
    }

    double price(double yield, LocalDate settlementDate) {
      int next = nextCoupon(settlementDate);
      double w = fraction(settlementDate, next);
      double v = 1 / (1 + yield / (100 * couponsPerYear));
      double coupon = couponPercent / couponsPerYear;
      double price = 100 * Math.pow(v, next + w);
      for (int k = 1; k <= next + 1; k++) {
        price += coupon * Math.pow(v, k - 1 + w);
      }
      return price - coupon * (1 - w);
    }
  }
}
