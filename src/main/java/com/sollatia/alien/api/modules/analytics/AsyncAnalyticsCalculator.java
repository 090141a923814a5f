/*
 * Declares the asynchronous calls. Each returns a Cancellable at once and later hands its result
 * or AlienException to the callback, through the callback's executor, as the client tests check.
 */
package com.sollatia.alien.api.modules.analytics;

import com.sollatia.alien.api.AsyncCallback;
import com.sollatia.alien.api.Cancellable;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

/** The calls of {@link AnalyticsCalculator}, answered to a callback; {@code calculate} runs a batch. */
public interface AsyncAnalyticsCalculator {

  /**
   * Takes a boxed Double, unlike the other calls, so a null yield can be passed.
   */
  Cancellable calculateConvexity_v2(String tsProductId, Double yield, AsyncCallback<BigDecimal> callback);

  Cancellable calculatePercentageOfPar_v2(String tsProductId, double yield, LocalDate settlementDate, AsyncCallback<BigDecimal> callback);

  Cancellable calculatePercentageOfParFromDiscountRate_v2(String tsProductId, double rate, LocalDate settlementDate, int scale, AsyncCallback<BigDecimal> callback);

  Cancellable calculateYieldToMaturity_v2(String tsProductId, double price, LocalDate settlementDate, AsyncCallback<BigDecimal> callback);

  Cancellable calculateYieldFromDiscountRate_v2(String tsProductId, double rate, LocalDate settlementDate, AsyncCallback<BigDecimal> callback);

  /**
   * Runs a whole FunctionList as one call and answers with a single FunctionCallResult.
   */
  Cancellable calculate(FunctionList functionList, AsyncCallback<FunctionCallResult> callback);
}
