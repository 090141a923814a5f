package com.sollatia.alien.client;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.AsyncCallback;
import com.sollatia.alien.api.Cancellable;
import com.sollatia.alien.api.modules.analytics.AnalyticsCalculatorInstance;

import java.math.BigDecimal;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.LocalDate;
import org.joda.time.YearMonthDay;

import tradingscreen.share.biz.bond.BondUtilities;
import tradingscreen.share.biz.order.BondPriceBasis;
import tradingscreen.share.biz.product.TSBondProduct;
import tradingscreen.share.util.FormattedNumber;
import tradingscreen.share.util.Static;

/**
 * Static helpers that send bond calculations to the async calculator and adapt the results for the
 * caller's callback.
 */
public class StaticAlien {

  /**
   * Failures are not passed on: the callback receives FormattedNumber.NULL_VALUE through
   * onSuccess. Wrapper callbacks return the caller's executor so results run where the caller
   * expects.
   */
  public static void calculateConvexity(TSBondProduct bondProduct, Double rawYield, final AsyncCallback<FormattedNumber> callback) {
    AnalyticsCalculatorInstance.getAsyncInstace().calculateConvexity_v2(bondProduct.getTSProductId(), rawYield, new AsyncCallback<BigDecimal>() {

      @Override
      public void onSuccess(BigDecimal bigDecimal) {
        callback.onSuccess(FormattedNumber.valueOf(bigDecimal, FormattedNumber.pipSize4, 4));
      }

      @Override
      public void onFailure(AlienException e) {
        callback.onSuccess(FormattedNumber.NULL_VALUE);
      }

      @Override
      public Executor getExecutor() {
        return callback.getExecutor();
      }
    });
  }

  /**
   * Calculate price as FormattedNumber from the yield that was retrieved from alien
   *
   * @param yieldAsPercentage yield
   * @param bond              bond product
   * @param settlementDate    optional, settlement date, if null bond.getSettlementDay() will default
   * @param asyncCallback     callback
   * @return Cancellable instance
   */
  public static Cancellable calculatePercentageOfParFromYield(@NotNull final BigDecimal yieldAsPercentage,
                                                              @NotNull final TSBondProduct bond,
                                                              @Nullable LocalDate settlementDate,
                                                              final boolean applyScale,
                                                              final AsyncCallback<FormattedNumber> asyncCallback) {
    // Defaults to the bond's settlement day when the caller gives none.
    if (settlementDate == null) {
      settlementDate = bond.getSettlementDay().toLocalDate();
    }
    return AnalyticsCalculatorInstance.getAsyncInstace().calculatePercentageOfPar_v2(
        bond.getTSProductId(), yieldAsPercentage.doubleValue(), settlementDate, new AsyncCallback<BigDecimal>() {
          @Override
          public void onSuccess(BigDecimal price) {
            // Scaling is applied before formatting, so the formatted value is the scaled price.
            if (applyScale) {
              price = bond.applyScale(price);
            }
            asyncCallback.onSuccess(BondUtilities.getFormattedNumberForBondField("Price", price, bond));
          }

          @Override
          public void onFailure(AlienException throwable) {
            asyncCallback.onFailure(throwable);
          }

          @Override
          public Executor getExecutor() {
            return asyncCallback.getExecutor();
          }
        });
  }

  /**
   * Calculate price percent from discount rate
   *
   * @param discount       discount rate
   * @param bond           bond product
   * @param applyScale     whether or not the price should be percentsOfPar or a cash value
   * @param settlementDate optional, settlement date, if null bond.getSettlementDay() will default
   * @param asyncCallback  callback
   * @return Cancellable instance
   */
  public static Cancellable calculatePercentageOfParFromDiscount(@NotNull final BigDecimal discount,
                                                                 @NotNull final TSBondProduct bond,
                                                                 @Nullable YearMonthDay settlementDate,
                                                                 final boolean applyScale,
                                                                 final AsyncCallback<BigDecimal> asyncCallback) {
    if (settlementDate == null) {
      settlementDate = bond.getSettlementDay();
    }
    // The bond's price precision is sent along with the discount rate.
    return AnalyticsCalculatorInstance.getAsyncInstace().calculatePercentageOfParFromDiscountRate_v2(bond.getTSProductId(),
        discount.doubleValue(), settlementDate.toLocalDate(), bond.getPricePrecision(),
        new AsyncCallback<BigDecimal>() {
          @Override
          public void onSuccess(BigDecimal price) {
            // A null price is passed on unscaled, as null.
            if (price != null) {
              if (applyScale) {
                price = bond.applyScale(price);
              }
            }
            asyncCallback.onSuccess(price);
          }

          @Override
          public void onFailure(AlienException throwable) {
            asyncCallback.onFailure(throwable);
          }

          @Override
          public Executor getExecutor() {
            return asyncCallback.getExecutor();
          }
        });
  }

  /**
   * **WARNING - this method is async!!!* Calculates the yield given any one of the three values.
   * A null value is passed to the callback if no value that we can calculate is provided.
   *
   * @param value        The underlying value calculated by the calculator
   * @param valueType    Identifies the type of the underlying value percentage of par, discount
   * @param product      The product the value represents
   * @param settlementDt the settlement date
   * @param asyncCallback callback receiving the calculated raw yield
   * @return Cancellable instance
   */
  public static Cancellable calculateRawYield(@Nullable BigDecimal value, @Nullable BondPriceBasis valueType, @Nullable TSBondProduct product, @Nullable LocalDate settlementDt, final AsyncCallback<BigDecimal> asyncCallback) {
    // Null product or value gives a null yield without contacting the server. In this method the
    // shortcut paths call the callback directly on the caller's thread.
    if (product == null || value == null) {
      asyncCallback.onSuccess(Static.nullBigDecimal);
      return Cancellable.NULL;
    } else if (value.compareTo(Static.bdZero) == 0) {
      asyncCallback.onSuccess(Static.bdZero);
      return Cancellable.NULL;
    }
    if (settlementDt == null) {
      settlementDt = product.getSettlementDay().toLocalDate();
    }
    // Falls back to the product's own price basis when none is given.
    if (valueType == null || valueType.isNull()) {
      valueType = product.getBondPriceBasis();
    }
    try {
      if (valueType == null || valueType.isNull()) {
        asyncCallback.onSuccess(Static.nullBigDecimal);
        return Cancellable.NULL;
      } else if (valueType.isPercentageOfPar()) { // calculate yield from percent
        return AnalyticsCalculatorInstance.getAsyncInstace().calculateYieldToMaturity_v2(product.getTSProductId(), value.doubleValue(), settlementDt, asyncCallback);
      } else if (valueType.isYield()) { // copy
        asyncCallback.onSuccess(value);
        return Cancellable.NULL;
      } else if (valueType.isDiscount()) {
        return AnalyticsCalculatorInstance.getAsyncInstace().calculateYieldFromDiscountRate_v2(product.getTSProductId(), value.doubleValue(), settlementDt, asyncCallback);
      }
    } catch (Exception e) {
      asyncCallback.onFailure(new AlienException(e, false));
      return Cancellable.NULL;
    }
    // Any basis other than percentage of par, yield or discount yields null.
    asyncCallback.onSuccess(Static.nullBigDecimal);
    return Cancellable.NULL;
  }

}
