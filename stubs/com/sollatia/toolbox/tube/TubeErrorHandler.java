// Stand-in for the maker's Tube toolbox, which can't be had: hears the messages that could not be delivered.
package com.sollatia.toolbox.tube;

import com.sollatia.tube.TubeSubjectMessage;

public interface TubeErrorHandler {

  void onNoRegisteredConsumers(TubeSubjectMessage msg, String reason);
}
