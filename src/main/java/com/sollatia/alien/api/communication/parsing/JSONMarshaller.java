/*
 * Turns one object into JSON text; implementations may throw any exception.
 */
package com.sollatia.alien.api.communication.parsing;

public interface JSONMarshaller {

  String marshal(Object object) throws Exception;
}
