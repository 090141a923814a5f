// Stand-in for the maker's Tube messaging layer, which can't be had: one messaging network per discovery URL inside
// this JVM, credentials not checked. A producer and a consumer of the same subject on one network are connected,
// whichever came first, until either's tube closes; delivery is immediate.
package com.sollatia.tube;

import com.sollatia.discoapi.RegisteredProsumer;
import com.sollatia.subject.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Tube {

  private static final Map<String, List<Tube>> NETWORKS = new HashMap<String, List<Tube>>();

  private final List<Tube> network;
  private final String uniqueServiceName;
  private final List<SubjectProducer> producers = new ArrayList<SubjectProducer>();
  private final Map<String, Function<byte[], byte[]>> consumers = new HashMap<String, Function<byte[], byte[]>>();

  public Tube(String discoveryUrl, String uniqueServiceName) {
    this.uniqueServiceName = uniqueServiceName;
    synchronized (NETWORKS) {
      if (!NETWORKS.containsKey(discoveryUrl)) {
        NETWORKS.put(discoveryUrl, new ArrayList<Tube>());
      }
      network = NETWORKS.get(discoveryUrl);
      network.add(this);
    }
  }

  /** Answers each message sent on the subject with the bytes that the consumer returns. */
  public void consume(Subject subject, Function<byte[], byte[]> consumer) {
    synchronized (NETWORKS) {
      consumers.put(subject.toString(), consumer);
      for (Tube tube : network) {
        for (SubjectProducer producer : tube.producers) {
          if (producer.subject.toString().equals(subject.toString())) {
            link(producer, this, true);
          }
        }
      }
    }
  }

  public void register(SubjectProducer producer) {
    synchronized (NETWORKS) {
      producer.tube = this;
      producers.add(producer);
      for (Tube tube : network) {
        link(producer, tube, true);
      }
    }
  }

  Function<byte[], byte[]> consumerOf(Subject subject) {
    synchronized (NETWORKS) {
      if (!network.contains(this)) {
        return null;
      }
      for (Tube tube : network) {
        if (tube.consumers.containsKey(subject.toString())) {
          return tube.consumers.get(subject.toString());
        }
      }
      return null;
    }
  }

  public void close() {
    synchronized (NETWORKS) {
      List<Tube> tubes = new ArrayList<Tube>(network);
      if (!network.remove(this)) {
        return;
      }
      for (Tube producing : tubes) {
        for (SubjectProducer producer : producing.producers) {
          for (Tube consuming : tubes) {
            if (producing == this || consuming == this) {
              link(producer, consuming, false);
            }
          }
        }
      }
    }
  }

  private static void link(SubjectProducer producer, Tube consuming, boolean connected) {
    if (consuming.consumers.containsKey(producer.subject.toString())) {
      RegisteredProsumer prosumer = new RegisteredProsumer(consuming.uniqueServiceName);
      if (connected) {
        producer.listener.onConnected(prosumer, producer.subject);
      } else {
        producer.listener.onDisconnected(prosumer, producer.subject);
      }
    }
  }
}
