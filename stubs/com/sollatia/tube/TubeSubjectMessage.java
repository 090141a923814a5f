// Stand-in for the maker's Tube messaging layer, which can't be had: a message and its bytes.
package com.sollatia.tube;

public class TubeSubjectMessage {

  private final byte[] payload;

  public TubeSubjectMessage(byte[] payload) {
    this.payload = payload;
  }

  public byte[] getPayload() {
    return payload;
  }
}
