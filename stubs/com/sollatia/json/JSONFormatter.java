// Stand-in for the maker's JSON library, which can't be had: hands on to Jackson.
package com.sollatia.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JSONFormatter {

  static final ObjectMapper MAPPER = new ObjectMapper();

  public static String formatAsJSONString(Object object) throws IOException {
    return MAPPER.writeValueAsString(object);
  }
}
