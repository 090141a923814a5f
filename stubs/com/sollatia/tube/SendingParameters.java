// Stand-in for the maker's Tube messaging layer, which can't be had: delivery is immediate, the time to live is ignored.
package com.sollatia.tube;

import java.util.concurrent.TimeUnit;

public class SendingParameters {

  public void setMessageTimeToLive(long timeToLive, TimeUnit unit) {
  }
}
