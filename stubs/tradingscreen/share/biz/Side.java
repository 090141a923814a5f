// Stand-in for the trading application that loads the plug-in: an order's side.
package tradingscreen.share.biz;

public enum Side {
    BUY, SELL;

    public boolean isBuy() {
        return this == BUY;
    }

    public boolean isSell() {
        return this == SELL;
    }
}
