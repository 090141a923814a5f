// Stand-in for the trading application that loads the plug-in: a bond instrument by its id.
package tradingscreen.share.biz.instrument;

public class BondInstrument {

    private final String tsId;

    public BondInstrument(String tsId) {
        this.tsId = tsId;
    }

    public String getTSId() {
        return tsId;
    }
}
