// Stand-in for the trading application that loads the plug-in: formats a bond's fields.
package tradingscreen.share.biz.bond;

import java.math.BigDecimal;

import tradingscreen.share.biz.product.TSBondProduct;
import tradingscreen.share.util.FormattedNumber;

public class BondUtilities {

    /** Formats a field's value to the bond's price precision. */
    public static FormattedNumber getFormattedNumberForBondField(String field, BigDecimal value, TSBondProduct bond) {
        return FormattedNumber.valueOf(value, BigDecimal.ONE.movePointLeft(bond.getPricePrecision()), bond.getPricePrecision());
    }
}
