// Stand-in for the maker's Tube messaging layer, which can't be had: a consumer's answer.
package com.sollatia.tube;

public class TubeMessageResponse extends TubeSubjectMessage {

  public TubeMessageResponse(byte[] payload) {
    super(payload);
  }
}
