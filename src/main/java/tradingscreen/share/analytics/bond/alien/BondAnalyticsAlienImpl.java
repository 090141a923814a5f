/*
 * Implements the bond analytics interface by forwarding each calculation to a remote
 * AnalyticsCalculator, identified by the product id of the bond set earlier. The calculator is
 * static and shared by every instance, so setCalculator must run before any calculation, and
 * setBond before an instance is used. YearMonthDay overloads convert to LocalDate and make the
 * same _v2 call, Side overloads map the side through Util, and methods returning double take
 * doubleValue of the BigDecimal result.
 */
package tradingscreen.share.analytics.bond.alien;

import com.sollatia.alien.api.modules.analytics.AnalyticsCalculator;

import java.math.BigDecimal;

import org.joda.time.LocalDate;
import org.joda.time.YearMonthDay;

import tradingscreen.share.analytics.bond.BondAnalytics;
import tradingscreen.share.analytics.bond.BondIndicators;
import tradingscreen.share.biz.Side;
import tradingscreen.share.biz.instrument.BondInstrument;
import tradingscreen.share.biz.product.TSBondProduct;

public class BondAnalyticsAlienImpl implements BondAnalytics {

    /**
     * Shared by all instances, so replacing it changes the calculator for every later call on any
     * instance.
     */
    private static AnalyticsCalculator calculator;
    /**
     * Null until a setBond overload runs; the last call wins.
     */
    private String tsProductId;

    public static void setCalculator(AnalyticsCalculator calculator) {
        BondAnalyticsAlienImpl.calculator = calculator;
    }

    /**
     * Stores this class's name in a JVM-wide system property, so it applies to every reader of
     * that key in the process.
     */
    public static void enable() {
        System.setProperty("BondAnalyticsCreator.BondAnalyticsClass", BondAnalyticsAlienImpl.class.getName());
    }

    /**
     * Both overloads keep only an id: getTSProductId for products, getTSId for instruments.
     */
    public void setBond(TSBondProduct bond) {
         tsProductId = bond.getTSProductId();
    }

    public void setBond(BondInstrument bond) {
        tsProductId = bond.getTSId();
    }


    /**
     * Deprecated in favour of the Side overload; this one sends no side to the calculator.
     */
    @Deprecated
    public BigDecimal calculatePercentageOfPar(double yield, LocalDate settlementDate) throws Exception {
        return calculator.calculatePercentageOfPar_v2(tsProductId, yield, settlementDate);
    }

    @Deprecated
    public BigDecimal calculatePercentageOfPar(double yield, YearMonthDay settlementDate) throws Exception {
        // toLocalDate keeps year, month and day, so both overloads send the same date.
        return calculator.calculatePercentageOfPar_v2(tsProductId, yield, settlementDate.toLocalDate());
    }

    public BigDecimal calculatePercentageOfPar(double yield, LocalDate settlementDate, Side side) throws Exception {
        // Throws IllegalArgumentException before any remote call if the side is neither buy nor
        // sell.
        return calculator.calculatePercentageOfPar_v2(tsProductId, yield, settlementDate, Util.convertToAlienSide(side));
    }

    /**
     * scale is forwarded unchanged to the calculator.
     */
    public BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, LocalDate settlementDate, int scale) throws Exception {
        return calculator.calculateYieldToMaturity_v2(tsProductId, price, settlementDate, scale);
    }

    public BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, YearMonthDay settlementDate, int scale) throws Exception {
        return calculator.calculateYieldToMaturity_v2(tsProductId, price, settlementDate.toLocalDate(), scale);
    }

    public double calculateYieldToMaturity(double price, LocalDate settlementDate) throws Exception {
        // Same call without a scale; narrowing to double can drop digits of the BigDecimal result.
        return calculator.calculateYieldToMaturity_v2(tsProductId, price, settlementDate).doubleValue();
    }

    public double calculateYieldToMaturity(double price, YearMonthDay settlementDate) throws Exception {
        return calculator.calculateYieldToMaturity_v2(tsProductId, price, settlementDate.toLocalDate()).doubleValue();
    }

    public BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, LocalDate settlementDate, int scale, Side side) throws Exception {
        return calculator.calculateYieldToMaturity_v2(tsProductId, price, settlementDate, scale, Util.convertToAlienSide(side));
    }

    public BigDecimal calculateYieldToMaturityAsBigDecimalPercent(double price, YearMonthDay settlementDate, int scale, Side side) throws Exception {
        return calculator.calculateYieldToMaturity_v2(tsProductId, price, settlementDate.toLocalDate(), scale, Util.convertToAlienSide(side));
    }

    /**
     * The rate is sent as a double together with the requested scale.
     */
    public BigDecimal calculatePercentageOfParFromDiscountRate(double rate, LocalDate settlementDate, int scale) throws Exception {
        return calculator.calculatePercentageOfParFromDiscountRate_v2(tsProductId, rate, settlementDate, scale);
    }

    public BigDecimal calculatePercentageOfParFromDiscountRate(double rate, YearMonthDay settlementDate, int scale) throws Exception {
        return calculator.calculatePercentageOfParFromDiscountRate_v2(tsProductId, rate, settlementDate.toLocalDate(), scale);
    }

    public BigDecimal calculateYieldFromDiscountRate(double rate, LocalDate settlementDate) throws Exception {
        return calculator.calculateYieldFromDiscountRate_v2(tsProductId, rate, settlementDate);
    }

    public BigDecimal calculateYieldFromDiscountRate(double rate, YearMonthDay settlementDate) throws Exception {
        return calculator.calculateYieldFromDiscountRate_v2(tsProductId, rate, settlementDate.toLocalDate());
    }

    public BigDecimal calculateDiscountRateFromPercentageOfPar(double price, LocalDate settlementDate, int scale) throws Exception {
        return calculator.calculateDiscountRateFromPercentageOfPar_v2(tsProductId, price, settlementDate, scale);
    }

    public BigDecimal calculateDiscountRateFromPercentageOfPar(double price, YearMonthDay settlementDate, int scale) throws Exception {
        return calculator.calculateDiscountRateFromPercentageOfPar_v2(tsProductId, price, settlementDate.toLocalDate(), scale);
    }

    public BigDecimal calculateDiscountRateFromYield(double bondEquivYield, LocalDate settlementDate, int scale) throws Exception {
        return calculator.calculateDiscountRateFromYield_v2(tsProductId, bondEquivYield, settlementDate, scale);
    }

    public BigDecimal calculateDiscountRateFromYield(double bondEquivYield, YearMonthDay settlementDate, int scale) throws Exception {
        return calculator.calculateDiscountRateFromYield_v2(tsProductId, bondEquivYield, settlementDate.toLocalDate(), scale);
    }

    public double calculateAccruedInterest(LocalDate settlementDate, BigDecimal quantity, boolean isDays) throws Exception {
        // quantity and isDays are forwarded unchanged, and the BigDecimal result is narrowed to
        // double.
        return calculator.calculateAccruedInterest_v2(tsProductId, settlementDate, quantity, isDays).doubleValue();
    }

    public double calculateAccruedInterest(YearMonthDay settlementDate, BigDecimal quantity, boolean isDays) throws Exception {
        return calculator.calculateAccruedInterest_v2(tsProductId, settlementDate.toLocalDate(), quantity, isDays).doubleValue();
    }

    /**
     * Risk measures take only a yield, with no settlement date, and narrow the result to double.
     */
    public double calculateDv01(double yield) throws Exception {
        return calculator.calculateDv01_v2(tsProductId, yield).doubleValue();
    }

    public double calculateModDuration(double yield) throws Exception {
        return calculator.calculateModDuration_v2(tsProductId, yield).doubleValue();
    }

    public double calculateConvexity(double yield) throws Exception {
        return calculator.calculateConvexity_v2(tsProductId, yield).doubleValue();
    }

    public LocalDate calculateWorkoutDate(double yield, LocalDate settlementDate) throws Exception {
        return null;
    }

    public BondIndicators calculateAllIndicatorsWithPrice(double price, boolean isCleanPrice, LocalDate settlementDate) throws Exception {
        return null;
    }

    public BondIndicators calculateAllIndicatorsWithYield(double yield, LocalDate settlementDate) throws Exception {
        return null;
    }
}
