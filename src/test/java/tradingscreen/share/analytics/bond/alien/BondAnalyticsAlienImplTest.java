/*
 * Tests the Alien-backed bond analytics as the trading application reaches them. After the
 * calculator is set and enable is called, each instance is built by reflection from the class
 * named in a system property and then given a bond. The expected numbers follow from the test
 * instruments' terms, so changing TestAlien changes them.
 */
package tradingscreen.share.analytics.bond.alien;

import com.sollatia.alien.client.AlienClient;
import com.sollatia.alien.client.TestAlien;

import java.math.BigDecimal;

import org.joda.time.LocalDate;
import org.joda.time.YearMonthDay;
import org.junit.BeforeClass;
import org.junit.Test;

import tradingscreen.share.analytics.bond.BondAnalytics;
import tradingscreen.share.biz.Side;
import tradingscreen.share.biz.instrument.BondInstrument;
import tradingscreen.share.biz.order.BondPriceBasis;
import tradingscreen.share.biz.product.TSBondProduct;

import static com.sollatia.alien.client.TestAlien.SETTLEMENT;
import static com.sollatia.alien.client.TestAlien.SETTLEMENT_DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BondAnalyticsAlienImplTest {

    @BeforeClass
    public static void enable() throws Exception {
        TestAlien.connect();
        BondAnalyticsAlienImpl.setCalculator(AlienClient.getDefaultInstance().getNewAnalyticsCalculator());
        BondAnalyticsAlienImpl.enable();
    }

    /** Made as the trading application makes it, from the class that the plug-in names. */
    private static BondAnalytics analytics(String tsId) throws Exception {
        // The property must name a BondAnalytics class with a no-argument constructor by the time
        // this runs.
        BondAnalytics analytics = (BondAnalytics) Class.forName(System.getProperty("BondAnalyticsCreator.BondAnalyticsClass")).newInstance();
        analytics.setBond(new BondInstrument(tsId));
        return analytics;
    }

    @Test
    public void pricesFromAYieldAndYieldsFromAPrice() throws Exception {
        BondAnalytics analytics = analytics("OTHER");
        // The later setBond replaces the first one, so the results below are BOND's, not OTHER's.
        analytics.setBond(new TSBondProduct("BOND", SETTLEMENT_DAY, 4, BondPriceBasis.PERCENTAGE_OF_PAR, BigDecimal.ONE));
        // 98.1666 = 5/1.06 + 105/1.06²; the LocalDate, YearMonthDay and Side overloads must all
        // agree on it.
        assertEquals(98.1666, analytics.calculatePercentageOfPar(6, SETTLEMENT).doubleValue(), 1e-4);
        assertEquals(98.1666, analytics.calculatePercentageOfPar(6, SETTLEMENT_DAY).doubleValue(), 1e-4);
        assertEquals(98.1666, analytics.calculatePercentageOfPar(6, SETTLEMENT, Side.BUY).doubleValue(), 1e-4);
        assertEquals(new BigDecimal("6.0000"), analytics.calculateYieldToMaturityAsBigDecimalPercent(98.1666, SETTLEMENT, 4));
        assertEquals(new BigDecimal("6.0000"), analytics.calculateYieldToMaturityAsBigDecimalPercent(98.1666, SETTLEMENT_DAY, 4, Side.SELL));
        // The double form gets a 1e-3 tolerance because 98.1666 is itself a rounded price.
        assertEquals(6.0, analytics.calculateYieldToMaturity(98.1666, SETTLEMENT_DAY), 1e-3);
    }

    @Test
    public void convertsDiscountRates() throws Exception {
        BondAnalytics bill = analytics("BILL");
        // 100 − 5 × 90/360 = 98.75 at scale 2, and converting back at scale 4 gives 5.0000.
        assertEquals(new BigDecimal("98.75"), bill.calculatePercentageOfParFromDiscountRate(5, SETTLEMENT, 2));
        assertEquals(new BigDecimal("5.0000"), bill.calculateDiscountRateFromPercentageOfPar(98.75, SETTLEMENT_DAY, 4));
        BigDecimal yield = bill.calculateYieldFromDiscountRate(5, SETTLEMENT);
        assertEquals(5.1336, yield.doubleValue(), 1e-4);
        // The yield from a 5% discount converts back to exactly 5.0000, checking that the two
        // calls are inverses.
        assertEquals(new BigDecimal("5.0000"), bill.calculateDiscountRateFromYield(yield.doubleValue(), SETTLEMENT, 4));
    }

    @Test
    public void accruesInterestInDaysOrOnAQuantity() throws Exception {
        BondAnalytics semiAnnual = analytics("SEMI");
        LocalDate settlement = new LocalDate(2026, 4, 1);
        BigDecimal quantity = new BigDecimal(1000000);
        // From the 1 January coupon to 1 April is 31 + 28 + 31 = 90 days, and 14917.13 equals
        // 1,000,000 × 3% × 90/181, the half year being 181 days.
        assertEquals(90, semiAnnual.calculateAccruedInterest(settlement, quantity, true), 0);
        assertEquals(14917.13, semiAnnual.calculateAccruedInterest(new YearMonthDay(2026, 4, 1), quantity, false), 0.005);
    }

    @Test
    public void measuresRiskFromAYield() throws Exception {
        BondAnalytics semiAnnual = analytics("SEMI");
        // Years to maturity are measured from the current clock, not the settlement date, and
        // bound the modified duration from above.
        double yearsToMaturity = (new LocalDate(2036, 1, 1).toDate().getTime() - System.currentTimeMillis()) / (365.25 * 86400000);
        assertTrue(semiAnnual.calculateDv01(6) > 0);
        double modDuration = semiAnnual.calculateModDuration(6);
        assertTrue(modDuration > 0 && modDuration < yearsToMaturity);
        assertTrue(semiAnnual.calculateConvexity(6) > 0);
    }
}
