// Stand-in for the maker's Tube messaging layer, which can't be had: a named subject.
package com.sollatia.subject;

public class Subject {

  private final String name;

  public Subject(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
