// Stand-in for the maker's JSON library, which can't be had: hands on to Jackson.
package com.sollatia.json;

import java.io.IOException;

/** A parsed JSON text: arrays become Lists, objects Maps. */
public class JSONMessage {

  private final Object javaObject;

  public JSONMessage(String json) throws IOException {
    javaObject = JSONFormatter.MAPPER.readValue(json, Object.class);
  }

  public Object getJavaObject() {
    return javaObject;
  }
}
