// Stand-in for the trading application that loads the plug-in: its set of bond indicators, of which no member is used.
package tradingscreen.share.analytics.bond;

public class BondIndicators {
}
