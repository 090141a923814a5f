// Stand-in for the maker's Tube messaging layer, which can't be had: a message sent to a consumer.
package com.sollatia.tube;

public class TubeMessageSimple extends TubeSubjectMessage {

  public TubeMessageSimple(byte[] payload) {
    super(payload);
  }
}
