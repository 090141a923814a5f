package com.sollatia.alien.api.modules.analytics;

/** The asynchronous calculator that the library's caller sets for the static helpers. */
public class AnalyticsCalculatorInstance {

  /**
   * Volatile, so a calculator set on one thread is seen by callers on others. It is null until
   * set.
   */
  private static volatile AsyncAnalyticsCalculator asyncInstance;

  public static AsyncAnalyticsCalculator getAsyncInstace() {
    return asyncInstance;
  }

  public static void setAsyncInstance(AsyncAnalyticsCalculator asyncAnalyticsCalculator) {
    asyncInstance = asyncAnalyticsCalculator;
  }
}
