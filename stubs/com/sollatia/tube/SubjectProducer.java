// Stand-in for the maker's Tube messaging layer, which can't be had: sends each message to a consumer of its subject
// on its tube's network, on a daemon thread, and hands the answer to its listener.
package com.sollatia.tube;

import com.sollatia.subject.Subject;
import com.sollatia.toolbox.tube.TubeSubjectProducerListener;

import java.util.function.Function;

public abstract class SubjectProducer {

  final TubeSubjectProducerListener listener;
  final Subject subject;
  Tube tube;

  protected SubjectProducer(TubeSubjectProducerListener listener, Subject subject) {
    this.listener = listener;
    this.subject = subject;
  }

  public void send(final TubeSubjectMessage message) {
    final Function<byte[], byte[]> consumer = tube.consumerOf(subject);
    if (consumer == null) {
      listener.getErrorHandler().onNoRegisteredConsumers(message, "No consumer of " + subject);
      return;
    }
    Thread delivery = new Thread(new Runnable() {
      public void run() {
        listener.onResponse(new TubeMessageResponse(consumer.apply(message.getPayload())));
      }
    });
    delivery.setDaemon(true);
    delivery.start();
  }
}
