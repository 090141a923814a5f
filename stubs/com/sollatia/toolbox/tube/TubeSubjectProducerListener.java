// Stand-in for the maker's Tube toolbox, which can't be had: hears a producer's connections and answers.
package com.sollatia.toolbox.tube;

import com.sollatia.discoapi.RegisteredProsumer;
import com.sollatia.subject.Subject;
import com.sollatia.tube.TubeMessageResponse;

public abstract class TubeSubjectProducerListener {

  private final TubeErrorHandler errorEventHandler;

  protected TubeSubjectProducerListener(String logPrefix, String producerName, Subject outboundSubject,
                                        TubeErrorHandler errorEventHandler, boolean resendOnRecover) {
    this.errorEventHandler = errorEventHandler;
  }

  public void onConnected(RegisteredProsumer subjectProsumer, Subject subject) {
  }

  public void onDisconnected(RegisteredProsumer subjectProsumer, Subject subject) {
  }

  public abstract void onResponse(TubeMessageResponse response);

  public TubeErrorHandler getErrorHandler() {
    return errorEventHandler;
  }
}
