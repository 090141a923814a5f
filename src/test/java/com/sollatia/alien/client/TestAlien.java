package com.sollatia.alien.client;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.client.communication.Configuration;
import com.sollatia.alien.server.AlienServer;

import org.joda.time.LocalDate;
import org.joda.time.YearMonthDay;

/** Starts the Alien server stand-in with the test instruments. */
public class TestAlien {

  public static final String URL = "disco://localhost/test";
  public static final YearMonthDay SETTLEMENT_DAY = new YearMonthDay(2026, 6, 15);
  /**
   * Fixed so every expected value below is the same on any run date.
   */
  public static final LocalDate SETTLEMENT = SETTLEMENT_DAY.toLocalDate();

  public static AlienServer startServer() {
    AlienServer server = new AlienServer(URL);
    // The tests' expected values rest on these terms: 98.1666 on BOND, 98.75 and 5.1336 on BILL,
    // and 14917.13 and 90 days on SEMI.
    server.addBond("BOND", 5, SETTLEMENT.plusYears(2), 1); // settled on a coupon date
    server.addBond("BILL", 0, SETTLEMENT.plusDays(90), 1);
    server.addBond("SEMI", 6, new LocalDate(2036, 1, 1), 2);
    return server;
  }

  /** Starts the server and connects the default client to it. */
  public static AlienServer connect() throws AlienException {
    // Server first, then the default client is initialized against the same URL.
    AlienServer server = startServer();
    AlienClient.getDefaultInstance().initialize(new Configuration(URL, "user", "password", "test"));
    return server;
  }
}
