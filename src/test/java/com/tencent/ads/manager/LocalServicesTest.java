/*
 * Runs CountryDetector, PaymentReporter and PackageListLoader against a local HTTP server started
 * for each test, with its URLs written into config. The network work finishes off the test thread,
 * so waitFor polls and idles the main looper to deliver results posted back to it. The server is
 * stopped after every test, and each test starts with fresh singletons from the base class.
 */
package com.tencent.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ad.AdTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServices;

/** CountryDetector, PaymentReporter and PackageListLoader against the local services stand-in. */
public class LocalServicesTest extends AdTestBase
{
  private HttpServer server;
  private final List<String> countries = new ArrayList<>();

  @Before
  public void startServer() throws Exception
  {
    // Port 0 lets the system choose a free port, which is read back to build the URLs.
    server = LocalServices.start(0, "stubs/server");
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    setConfig("countryUrl", base + "/country");
    setConfig("reportPayUrl", base + "/pay/report");
    setConfig("queryPayUrl", base + "/pay/query");
    setConfig("packageListUrl", base + "/packages");
  }

  @After
  public void stopServer()
  {
    server.stop(0);
  }

  private SharedPreferences prefs(String name)
  {
    return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
  {
    // This polls at most 100 times 50 ms, about 5 s. On timeout it returns quietly, so the
    // following asserts report the failure.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      idle();
    }
  }

  @Test
  public void countryIsFetchedStoredAndMapped() throws Exception
  {
    CountryDetector detector = CountryDetector.getInstance();
    // The server answers US, which is in supportedCountries, so the callback gets targetCountry
    // "site" while prefs keep the raw "US".
    detector.targetCountry = "site";
    detector.supportedCountries.add("US");
    detector.checkCountry(countries::add);
    waitFor(() -> !countries.isEmpty());
    assertEquals("site", countries.get(0));
    assertEquals("US", prefs("net_data_file").getString("net_data_country_key", ""));
  }

  @Test
  public void cachedUnsupportedCountryGivesEmpty()
  {
    // A cached country that is not supported gives "" at once, without any request or wait.
    prefs("net_data_file").edit().putString("net_data_country_key", "FR").commit();
    CountryDetector detector = CountryDetector.getInstance();
    detector.targetCountry = "site";
    detector.supportedCountries.add("US");
    detector.checkCountry(countries::add);
    assertEquals("", countries.get(0));
  }

  @Test
  public void failedCountryLookupGivesEmpty() throws Exception
  {
    // A path the server does not serve gives "" and exactly one callback.
    setConfig("countryUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
    CountryDetector detector = CountryDetector.getInstance();
    detector.targetCountry = "site";
    detector.supportedCountries.add("US");
    detector.checkCountry(countries::add);
    waitFor(() -> !countries.isEmpty());
    assertEquals(Arrays.asList(""), countries);
  }

  @Test
  public void paymentReportSetsPaidAndQueryStaysUnpaid() throws Exception
  {
    // getInstance starts a status query, which stores "false". reportPayment sets paid, and
    // loadPayStatus restores true after paid is reset by hand.
    PaymentReporter reporter = PaymentReporter.getInstance(activity);
    waitFor(() -> prefs("pay_status_file").contains("pay_status_key"));
    assertFalse(reporter.paid);
    assertEquals("false", prefs("pay_status_file").getString("pay_status_key", ""));
    reporter.reportPayment();
    assertTrue(reporter.paid);
    reporter.paid = false;
    reporter.loadPayStatus();
    assertTrue(reporter.paid);
  }

  @Test
  public void packageListIsParsedAndIconsCached() throws Exception
  {
    PackageListLoader loader = PackageListLoader.getInstance();
    loader.loadPackageList(activity);
    // Two stored entries mean both packages were parsed and their icons cached.
    waitFor(() -> prefs("package_list_file").getAll().size() == 2);
    assertEquals(2, loader.packageList.size());
    assertNotEquals("", prefs("package_list_file").getString("com.example.puzzle", ""));
  }

  @Test
  public void failedStatusLeavesTheListEmpty() throws Exception
  {
    // The body is Base64-encoded JSON with status 0. The list must then stay null even though data
    // holds two items.
    byte[] closed = java.util.Base64.getEncoder().encode("{\"status\":0,\"data\":[{},{}]}".getBytes());
    server.createContext("/closed", exchange -> {
      exchange.sendResponseHeaders(200, closed.length);
      exchange.getResponseBody().write(closed);
      exchange.close();
    });
    setConfig("packageListUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/closed");
    PackageListLoader loader = PackageListLoader.getInstance();
    loader.loadPackageList(activity);
    // A fixed 500 ms sleep is used because there is no result to poll for.
    Thread.sleep(500);
    assertNull(loader.packageList);
  }
}
