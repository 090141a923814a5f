/*
 * Rebuilds an object of the requested class from its JSON text.
 */
package com.sollatia.alien.api.communication.parsing;

public interface JSONUnmarshaller {

  Object unmarshal(Class clazz, String string) throws Exception;
}
