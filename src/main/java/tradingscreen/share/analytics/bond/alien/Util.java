/*
 * Maps the trading-screen Side to the remote API's Side, checking buy before sell and rejecting
 * any other side with IllegalArgumentException.
 */
package tradingscreen.share.analytics.bond.alien;

class Util {

     static com.sollatia.alien.api.Side convertToAlienSide(tradingscreen.share.biz.Side side){
         if (side.isBuy())
             return com.sollatia.alien.api.Side.Buy;
         if (side.isSell())
           return  com.sollatia.alien.api.Side.Sell;

         throw new IllegalArgumentException("Unknown Side: "+side);
     }
}
