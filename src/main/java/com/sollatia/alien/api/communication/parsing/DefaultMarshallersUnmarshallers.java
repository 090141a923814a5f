/*
 * Converts LocalDate, BigDecimal and Side values to and from strings; any other type, and null,
 * throws IllegalArgumentException.
 */
package com.sollatia.alien.api.communication.parsing;

import com.sollatia.alien.api.Side;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

/** Marshals the known classes as text: dates in ISO form, decimals in plain form, sides by name. */
public class DefaultMarshallersUnmarshallers implements JSONMarshaller, JSONUnmarshaller {

  public static Class[] getKnownClasses() {
    return new Class[]{LocalDate.class, BigDecimal.class, Side.class};
  }

  public String marshal(Object object) {
    if (object instanceof BigDecimal) {
      // Plain form avoids exponents: new BigDecimal("1E+3") is written as 1000.
      return ((BigDecimal) object).toPlainString();
    }
    if (object instanceof LocalDate || object instanceof Side) {
      return object.toString();
    }
    throw new IllegalArgumentException("No marshaller for " + object);
  }

  /**
   * Classes are matched by identity, LocalDate.parse expects the ISO form that marshal writes, and
   * Side.valueOf needs the exact constant name, such as Buy.
   */
  public Object unmarshal(Class clazz, String string) {
    if (clazz == LocalDate.class) {
      return LocalDate.parse(string);
    }
    if (clazz == BigDecimal.class) {
      return new BigDecimal(string);
    }
    if (clazz == Side.class) {
      return Side.valueOf(string);
    }
    throw new IllegalArgumentException("No unmarshaller for " + clazz);
  }
}
