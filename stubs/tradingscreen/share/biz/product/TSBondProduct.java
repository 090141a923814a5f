// Stand-in for the trading application that loads the plug-in: a tradable bond and how its prices are shown.
package tradingscreen.share.biz.product;

import java.math.BigDecimal;

import org.joda.time.YearMonthDay;

import tradingscreen.share.biz.order.BondPriceBasis;

public class TSBondProduct {

    private final String tsProductId;
    private final YearMonthDay settlementDay;
    private final int pricePrecision;
    private final BondPriceBasis bondPriceBasis;
    private final BigDecimal scale;

    public TSBondProduct(String tsProductId, YearMonthDay settlementDay, int pricePrecision, BondPriceBasis bondPriceBasis, BigDecimal scale) {
        this.tsProductId = tsProductId;
        this.settlementDay = settlementDay;
        this.pricePrecision = pricePrecision;
        this.bondPriceBasis = bondPriceBasis;
        this.scale = scale;
    }

    public String getTSProductId() {
        return tsProductId;
    }

    public YearMonthDay getSettlementDay() {
        return settlementDay;
    }

    public int getPricePrecision() {
        return pricePrecision;
    }

    public BondPriceBasis getBondPriceBasis() {
        return bondPriceBasis;
    }

    /** The price in percent of par as a cash value: times the product's scale. */
    public BigDecimal applyScale(BigDecimal price) {
        return price.multiply(scale);
    }
}
