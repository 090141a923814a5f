// Stand-in for the maker's Tube toolbox, which can't be had: makes a producer and its listener and registers it.
package com.sollatia.toolbox.tube;

import com.sollatia.subject.Subject;
import com.sollatia.tube.SubjectProducer;
import com.sollatia.tube.Tube;

public abstract class TubeProducerHelper {

  private final TubeErrorHandler errorHandler;
  protected final long messageTTL;
  protected final long topicExpiration;

  public TubeProducerHelper(TubeErrorHandler errorHandler, long messageTTL, int maxPendingMessages, long topicExpiration) {
    this.errorHandler = errorHandler;
    this.messageTTL = messageTTL;
    this.topicExpiration = topicExpiration;
  }

  protected abstract TubeSubjectProducerListener createListener(String logPrefix, String producerName, Subject outboundSubject,
                                                                TubeErrorHandler errorEventHandler, boolean resendOnRecover);

  protected abstract SubjectProducer createProducer(String producerName, TubeSubjectProducerListener listener, Subject outboundSubject);

  public SubjectProducer getProducer(String producerName, Subject subject, Tube tube, String logPrefix) {
    SubjectProducer producer = createProducer(producerName, createListener(logPrefix, producerName, subject, errorHandler, true), subject);
    tube.register(producer);
    return producer;
  }
}
