// Stand-in for the Alien server, which can't be had: answers the requests of a Tube network with its BondCalculator.
package com.sollatia.alien.server;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.communication.AlienSubject;
import com.sollatia.alien.api.communication.RequestMessage;
import com.sollatia.alien.api.communication.ResponseMessage;
import com.sollatia.alien.api.communication.SerializationUtil;
import com.sollatia.alien.api.communication.parsing.DefaultMarshallersUnmarshallers;
import com.sollatia.alien.api.modules.analytics.AnalyticsCalculator;
import com.sollatia.alien.api.modules.analytics.FunctionList;
import com.sollatia.json.JSONFormatter;
import com.sollatia.json.JSONMessage;
import com.sollatia.tube.Tube;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.joda.time.LocalDate;

/**
 * Calls the {@link AnalyticsCalculator} method of each request's name and argument count (an asynchronous request
 * carries the same, the callback left out); {@code calculate} runs each function of a {@link FunctionList}.
 */
public class AlienServer {

  private final BondCalculator calculator = new BondCalculator();
  private final DefaultMarshallersUnmarshallers parsing = new DefaultMarshallersUnmarshallers();
  private final Tube tube;

  public AlienServer(String discoveryUrl) {
    tube = new Tube(discoveryUrl, "Alien");
    tube.consume(AlienSubject.REQUEST_SUBJECT_v2, new Function<byte[], byte[]>() {
      public byte[] apply(byte[] payload) {
        try {
          return SerializationUtil.getBytesFromMessage(answer(SerializationUtil.getRequestMessageFromBytes(payload)));
        } catch (AlienException e) {
          throw new IllegalStateException(e);
        }
      }
    });
  }

  public void addBond(String tsProductId, double couponPercent, LocalDate maturity, int couponsPerYear) {
    calculator.addBond(tsProductId, couponPercent, maturity, couponsPerYear);
  }

  public void close() {
    tube.close();
  }

  private ResponseMessage answer(RequestMessage request) {
    try {
      List<?> arguments = (List<?>) new JSONMessage(request.getParameters()).getJavaObject();
      if (!request.getMethodName().equals("calculate")) {
        return new ResponseMessage(request.getSessionId(), call(request.getMethodName(), arguments), null, false);
      }
      FunctionList functions = (FunctionList) new FunctionList.Unmarshaller().unmarshal(FunctionList.class, (String) arguments.get(0));
      List<String> results = new ArrayList<String>();
      for (int i = 0; i < functions.size(); i++) {
        results.add(call(functions.getFunctionName(i), Arrays.asList(functions.getArguments(i))));
      }
      return new ResponseMessage(request.getSessionId(), JSONFormatter.formatAsJSONString(results), null, false);
    } catch (Exception e) {
      Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
      String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
      return new ResponseMessage(request.getSessionId(), null, message, false);
    }
  }

  private String call(String methodName, List<?> arguments) throws Exception {
    for (Method method : AnalyticsCalculator.class.getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      if (method.getName().equals(methodName) && types.length == arguments.size()) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
          values[i] = convert(types[i], arguments.get(i));
        }
        return parsing.marshal(method.invoke(calculator, values));
      }
    }
    throw new AlienException("Unknown function: " + methodName, false);
  }

  private Object convert(Class<?> type, Object argument) {
    if (argument instanceof String && type != String.class) {
      return parsing.unmarshal(type, (String) argument);
    }
    if (argument instanceof Number) {
      return type == int.class ? (Object) ((Number) argument).intValue() : (Object) ((Number) argument).doubleValue();
    }
    return argument;
  }
}
