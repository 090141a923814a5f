/*
 * Trade side in Alien calls, marshalled and parsed by constant name.
 */
package com.sollatia.alien.api;

public enum Side {
  Buy, Sell
}
