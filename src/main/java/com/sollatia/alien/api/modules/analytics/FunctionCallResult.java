/*
 * Holds a batch's results, filled by unmarshalling the response's JSON array into BigDecimals.
 */
package com.sollatia.alien.api.modules.analytics;

import com.sollatia.alien.api.communication.parsing.JSONUnmarshaller;
import com.sollatia.json.JSONMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The results of a {@link FunctionList}, one a function in the list's order. */
public class FunctionCallResult implements JSONUnmarshaller {

  private final FunctionList functionList;
  private final List<BigDecimal> results = new ArrayList<BigDecimal>();

  public FunctionCallResult(FunctionList functionList) {
    this.functionList = functionList;
  }

  /**
   * clazz is ignored, and only the first size() entries are read, so a shorter array throws; a
   * second unmarshal appends a further set after the first.
   */
  public Object unmarshal(Class clazz, String string) throws Exception {
    List<?> values = (List<?>) new JSONMessage(string).getJavaObject();
    for (int i = 0; i < functionList.size(); i++) {
      results.add(new BigDecimal(String.valueOf(values.get(i))));
    }
    return this;
  }

  public BigDecimal getResult(int index) {
    return results.get(index);
  }
}
