package com.sollatia.alien.api.communication;

import com.sollatia.subject.Subject;

/** The Tube subjects on which Alien is reached. */
public interface AlienSubject {

  /**
   * The subject text is part of the wire contract, so changing it changes where requests go.
   */
  Subject REQUEST_SUBJECT_v2 = new Subject("alien.request.v2");
}
