/*
 * Runs Alien end to end in one process. It starts an AlienServer with two instruments, connects
 * the default client to the same URL, and installs the client's synchronous calculator behind
 * BondAnalyticsAlienImpl and its asynchronous one in AnalyticsCalculatorInstance. It then prices
 * the coupon bond synchronously through a BondAnalytics made by reflection. Next it fires two
 * asynchronous calls whose Printer callbacks share one latch, waits for both, and closes the
 * client before the server.
 */
import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.AsyncCallback;
import com.sollatia.alien.api.modules.analytics.AnalyticsCalculatorInstance;
import com.sollatia.alien.api.modules.analytics.FunctionCallResult;
import com.sollatia.alien.api.modules.analytics.FunctionList;
import com.sollatia.alien.client.AlienClient;
import com.sollatia.alien.client.StaticAlien;
import com.sollatia.alien.client.communication.Configuration;
import com.sollatia.alien.server.AlienServer;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;
import org.joda.time.YearMonthDay;

import tradingscreen.share.analytics.bond.BondAnalytics;
import tradingscreen.share.analytics.bond.alien.BondAnalyticsAlienImpl;
import tradingscreen.share.biz.Side;
import tradingscreen.share.biz.instrument.BondInstrument;
import tradingscreen.share.biz.order.BondPriceBasis;
import tradingscreen.share.biz.product.TSBondProduct;

/** Prices a coupon bond and a bill through the Alien client, against the Alien server stand-in. */
public class AlienExample {

  public static void main(String[] args) throws Exception {
    LocalDate settlement = new LocalDate(2026, 6, 15);
    AlienServer server = new AlienServer("disco://localhost/example");
    server.addBond("BOND-5-2028", 5, new LocalDate(2028, 6, 15), 1);
    // A zero-coupon instrument maturing 90 days after settlement, like the tests' BILL, for which
    // the tests expect 98.75 = 100 − 5 × 90/360 at a 5% discount.
    server.addBond("BILL-90D", 0, settlement.plusDays(90), 1);

    AlienClient client = AlienClient.getDefaultInstance();
    client.initialize(new Configuration("disco://localhost/example", "user", "password", "AlienExample"));
    // The calculators are set before enable and before the first analytics call, in the same order
    // the tests use.
    BondAnalyticsAlienImpl.setCalculator(client.getNewAnalyticsCalculator());
    AnalyticsCalculatorInstance.setAsyncInstance(client.getNewAsyncAnalyticsCalculator());
    BondAnalyticsAlienImpl.enable();

    // Whatever class the system property names is loaded and built with its no-argument
    // constructor, so the property must name a BondAnalytics class by now.
    BondAnalytics analytics = (BondAnalytics) Class.forName(System.getProperty("BondAnalyticsCreator.BondAnalyticsClass")).newInstance();
    analytics.setBond(new BondInstrument("BOND-5-2028"));
    // This bond has the terms of the tests' BOND, an annual 5% coupon two years to maturity, where
    // a 6% yield gives 98.1666 = 5/1.06 + 105/1.06².
    BigDecimal price = analytics.calculatePercentageOfPar(6, settlement, Side.BUY);
    System.out.println("5% 2028 bond, price at a 6% yield: " + price);
    // The price goes back in as a double with scale 4, so about 6.0000 is printed.
    System.out.println("5% 2028 bond, yield at that price: " + analytics.calculateYieldToMaturityAsBigDecimalPercent(price.doubleValue(), settlement, 4));

    // One count per asynchronous call; Printer counts down on success and on failure alike, so
    // await returns once both have answered.
    CountDownLatch done = new CountDownLatch(2);
    // The product's scale of ten makes the scaled discount price 987.5 rather than 98.75.
    TSBondProduct bill = new TSBondProduct("BILL-90D", new YearMonthDay(2026, 6, 15), 2, BondPriceBasis.DISCOUNT, BigDecimal.TEN);
    StaticAlien.calculatePercentageOfParFromDiscount(new BigDecimal(5), bill, null, true, new Printer<BigDecimal>("90-day bill at a 5% discount, price scaled by 10", done));
    FunctionList batch = new FunctionList();
    batch.add("calculateYieldFromDiscountRate_v2", "BILL-90D", 5.0, settlement);
    batch.add("calculateModDuration_v2", "BOND-5-2028", 6.0);
    // The anonymous subclass overrides describe to print both batch results, in the order the
    // functions were added.
    AnalyticsCalculatorInstance.getAsyncInstace().calculate(batch, new Printer<FunctionCallResult>("batch: bill yield from a 5% discount, bond modified duration", done) {
      String describe(FunctionCallResult result) {
        return result.getResult(0) + ", " + result.getResult(1);
      }
    });
    done.await();
    client.close();
    server.close();
  }

  private static class Printer<T> implements AsyncCallback<T> {

    private final String label;
    private final CountDownLatch done;

    Printer(String label, CountDownLatch done) {
      this.label = label;
      this.done = done;
    }

    public void onSuccess(T result) {
      System.out.println(label + ": " + describe(result));
      done.countDown();
    }

    String describe(T result) {
      return String.valueOf(result);
    }

    public void onFailure(AlienException alienException) {
      System.out.println(label + " failed: " + alienException.getMessage());
      done.countDown();
    }

    /**
     * Each call gives a new executor that runs the delivery on whichever thread hands it over.
     */
    public Executor getExecutor() {
      return new Executor() {
        public void execute(Runnable command) {
          command.run();
        }
      };
    }
  }
}
