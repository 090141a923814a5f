// Stand-in for the maker's Tube toolbox, which can't be had: joins the network of the discovery URL.
package com.sollatia.toolbox.tube;

import com.sollatia.tube.Tube;
import com.sollatia.tube.persistence.map.MapPersister;

import java.util.Properties;

public class TubeInitializer {

  public static Tube setupTube(Properties properties, int timeoutSeconds, MapPersister persister) {
    return new Tube(properties.getProperty("tube.discovery.url"), properties.getProperty("tube.uniqueServiceName"));
  }
}
