// Stand-in for the trading application that loads the plug-in: the bond analytics it asks of a plug-in.
package tradingscreen.share.analytics.bond;

import java.math.BigDecimal;

import org.joda.time.LocalDate;
import org.joda.time.YearMonthDay;

import tradingscreen.share.biz.Side;
import tradingscreen.share.biz.instrument.BondInstrument;
import tradingscreen.share.biz.product.TSBondProduct;

public interface BondAnalytics {

    void setBond(TSBondProduct bond);

    void setBond(BondInstrument bond);

    BigDecimal calculatePercentageOfPar(double yield, LocalDate settlementDate) throws Exception;

    BigDecimal calculatePercentageOfPar(double yield, YearMonthDay settlementDate) throws Exception;

    BigDecimal calculatePercentageOfPar(double yield, LocalDate settlementDate, Side side) throws Exception;

    BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, LocalDate settlementDate, int scale) throws Exception;

    BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, YearMonthDay settlementDate, int scale) throws Exception;

    double calculateYieldToMaturity(double price, LocalDate settlementDate) throws Exception;

    double calculateYieldToMaturity(double price, YearMonthDay settlementDate) throws Exception;

    BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, LocalDate settlementDate, int scale, Side side) throws Exception;

    BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, YearMonthDay settlementDate, int scale, Side side) throws Exception;

    BigDecimal calculatePercentageOfParFromDiscountRate(double rate, LocalDate settlementDate, int scale) throws Exception;

    BigDecimal calculatePercentageOfParFromDiscountRate(double rate, YearMonthDay settlementDate, int scale) throws Exception;

    BigDecimal calculateYieldFromDiscountRate(double rate, LocalDate settlementDate) throws Exception;

    BigDecimal calculateYieldFromDiscountRate(double rate, YearMonthDay settlementDate) throws Exception;

    BigDecimal calculateDiscountRateFromPercentageOfPar(double price, LocalDate settlementDate, int scale) throws Exception;

    BigDecimal calculateDiscountRateFromPercentageOfPar(double price, YearMonthDay settlementDate, int scale) throws Exception;

    BigDecimal calculateDiscountRateFromYield(double bondEquivYield, LocalDate settlementDate, int scale) throws Exception;

    BigDecimal calculateDiscountRateFromYield(double bondEquivYield, YearMonthDay settlementDate, int scale) throws Exception;

    double calculateAccruedInterest(LocalDate settlementDate, BigDecimal quantity, boolean isDays) throws Exception;

    double calculateAccruedInterest(YearMonthDay settlementDate, BigDecimal quantity, boolean isDays) throws Exception;

    double calculateDv01(double yield) throws Exception;

    double calculateModDuration(double yield) throws Exception;

    double calculateConvexity(double yield) throws Exception;

    LocalDate calculateWorkoutDate(double yield, LocalDate settlementDate) throws Exception;

    BondIndicators calculateAllIndicatorsWithPrice(double price, boolean isCleanPrice, LocalDate settlementDate) throws Exception;

    BondIndicators calculateAllIndicatorsWithYield(double yield, LocalDate settlementDate) throws Exception;
}
