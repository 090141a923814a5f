// Stand-in for the maker's Tube messaging layer, which can't be had: strategy, time to live and registration
// timeout are ignored, as delivery is immediate.
package com.sollatia.tube;

import com.sollatia.subject.Subject;
import com.sollatia.toolbox.tube.TubeSubjectProducerListener;

public class TubeSubjectFireAndForgetProducer extends SubjectProducer {

  private final SendingParameters sendingParameters = new SendingParameters();

  public TubeSubjectFireAndForgetProducer(String producerName, TubeSubjectProducerListener listener, Subject outboundSubject) {
    super(listener, outboundSubject);
  }

  public void setSendingStrategy(SendToNearestStrategy sendingStrategy) {
  }

  public SendingParameters getSendingParameters() {
    return sendingParameters;
  }

  public void setRegistrationTimeout(long registrationTimeout) {
  }
}
