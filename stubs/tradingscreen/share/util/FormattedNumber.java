// Stand-in for the trading application that loads the plug-in: a number rounded half up for display.
package tradingscreen.share.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormattedNumber {

    public static final BigDecimal pipSize4 = new BigDecimal("0.0001");
    public static final FormattedNumber NULL_VALUE = new FormattedNumber(null);

    private final BigDecimal value;

    private FormattedNumber(BigDecimal value) {
        this.value = value;
    }

    public static FormattedNumber valueOf(BigDecimal value, BigDecimal pipSize, int decimals) {
        return new FormattedNumber(value.setScale(decimals, RoundingMode.HALF_UP));
    }

    public String toString() {
        return value == null ? "" : value.toPlainString();
    }
}
