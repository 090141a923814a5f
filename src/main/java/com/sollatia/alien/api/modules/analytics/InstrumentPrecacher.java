package com.sollatia.alien.api.modules.analytics;

/** Has Alien load instruments ahead of the calculations. */
public interface InstrumentPrecacher {
}
