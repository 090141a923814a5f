// Stand-in for the trading application that loads the plug-in: its shared constants.
package tradingscreen.share.util;

import java.math.BigDecimal;

public class Static {

    /** Stands for "no value" where a BigDecimal is expected. */
    public static final BigDecimal nullBigDecimal = new BigDecimal(Long.MIN_VALUE);
    public static final BigDecimal bdZero = BigDecimal.ZERO;
}
