/*
 * Builds a batch of calls in two parallel lists that add keeps at the same length. The nested
 * Marshaller turns the batch into JSON and the Unmarshaller turns it back.
 */
package com.sollatia.alien.api.modules.analytics;

import com.sollatia.alien.api.communication.parsing.DefaultMarshallersUnmarshallers;
import com.sollatia.alien.api.communication.parsing.JSONMarshaller;
import com.sollatia.alien.api.communication.parsing.JSONUnmarshaller;
import com.sollatia.json.JSONFormatter;
import com.sollatia.json.JSONMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A batch of calculator calls, sent as one request: each a function name and its arguments. */
public class FunctionList {

  private final List<String> functionNames = new ArrayList<String>();
  private final List<Object[]> arguments = new ArrayList<Object[]>();

  public void add(String functionName, Object... arguments) {
    functionNames.add(functionName);
    // The varargs array itself is stored, so a later change to an array the caller passed in
    // changes the batch.
    this.arguments.add(arguments);
  }

  /**
   * The count of functions, which FunctionCallResult also uses as the count of results to read.
   */
  public int size() {
    return functionNames.size();
  }

  public String getFunctionName(int index) {
    return functionNames.get(index);
  }

  public Object[] getArguments(int index) {
    return arguments.get(index);
  }

  /** Writes the list as {@code [[name, arg, ...], ...]}, the known classes marshalled as text. */
  public static class Marshaller implements JSONMarshaller {

    public String marshal(Object object) throws Exception {
      FunctionList functionList = (FunctionList) object;
      DefaultMarshallersUnmarshallers defaultMarshaller = new DefaultMarshallersUnmarshallers();
      List<Class> knownClasses = Arrays.asList(DefaultMarshallersUnmarshallers.getKnownClasses());
      List<List<Object>> functions = new ArrayList<List<Object>>();
      for (int i = 0; i < functionList.size(); i++) {
        List<Object> function = new ArrayList<Object>();
        function.add(functionList.getFunctionName(i));
        for (Object argument : functionList.getArguments(i)) {
          // Only the exact classes LocalDate, BigDecimal and Side become strings, such as
          // 2026-06-15 for a date; numbers, strings and nulls reach the formatter as they are.
          function.add(argument != null && knownClasses.contains(argument.getClass()) ? defaultMarshaller.marshal(argument) : argument);
        }
        functions.add(function);
      }
      return JSONFormatter.formatAsJSONString(functions);
    }
  }

  /** Reads a marshalled list back; the arguments stay parsed JSON values. */
  public static class Unmarshaller implements JSONUnmarshaller {

    @SuppressWarnings({"unchecked"})
    public Object unmarshal(Class clazz, String string) throws Exception {
      FunctionList functionList = new FunctionList();
      for (List<Object> function : (List<List<Object>>) new JSONMessage(string).getJavaObject()) {
        functionList.add((String) function.get(0), function.subList(1, function.size()).toArray());
      }
      return functionList;
    }
  }
}
