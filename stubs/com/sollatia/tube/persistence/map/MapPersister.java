// Stand-in for the maker's Tube messaging layer, which can't be had: delivery is immediate, nothing is persisted.
package com.sollatia.tube.persistence.map;

public class MapPersister {
}
