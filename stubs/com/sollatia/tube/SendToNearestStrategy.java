// Stand-in for the maker's Tube messaging layer, which can't be had: every message goes to the one consumer found.
package com.sollatia.tube;

public class SendToNearestStrategy {
}
