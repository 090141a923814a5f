// Stand-in for the trading application that loads the plug-in: what a bond's price is quoted in.
package tradingscreen.share.biz.order;

public enum BondPriceBasis {
    NULL, PERCENTAGE_OF_PAR, YIELD, DISCOUNT;

    public boolean isNull() {
        return this == NULL;
    }

    public boolean isPercentageOfPar() {
        return this == PERCENTAGE_OF_PAR;
    }

    public boolean isYield() {
        return this == YIELD;
    }

    public boolean isDiscount() {
        return this == DISCOUNT;
    }
}
