/* Stand-in for the servers the library talks to (country, payment, package list), on this machine.
 * Start: java stubs/java/stubserver/LocalServices.java PORT stubs/server
 * GET  /country        {"countryCode": ...} for the caller's address, from countries.properties
 * POST /pay/report     {"status":1}; POST /pay/query {"status":0} (always unpaid)
 * POST /packages       Base64 of {"status":1,"data":[{packageName, iconUrl}]} from packages.properties
 * GET  /icons/NAME     the icon files in icons/ */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;

/**
 * Serves fixed country, payment and package answers over HTTP on the loopback address only. start
 * reads both property files once, before binding, and the handlers use those in-memory copies, so
 * edits to the files need a restart. Each handler answers through send; only a missing icon gets a
 * 404.
 */
public class LocalServices
{
  public static HttpServer start(int port, String dir) throws IOException
  {
    // A missing file makes FileReader throw, so the server is never created.
    Properties countries = load(dir + "/countries.properties");
    Properties packages = load(dir + "/packages.properties");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/country", exchange -> send(exchange, "{\"countryCode\":\""
        + countries.getProperty(exchange.getRemoteAddress().getAddress().getHostAddress(), "") + "\"}"));
    server.createContext("/pay/report", exchange -> send(exchange, "{\"status\":1}"));
    server.createContext("/pay/query", exchange -> send(exchange, "{\"status\":0}"));
    server.createContext("/packages", exchange -> {
      StringBuilder data = new StringBuilder();
      // Uses the port actually bound, so after start(0, dir) the icon URLs point at the port the
      // system picked.
      String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
      for (String name : packages.stringPropertyNames()) {
        // Puts a comma before every entry except the first; the order follows the property name
        // set, so it is not fixed.
        data.append(data.length() == 0 ? "" : ",").append("{\"packageName\":\"").append(name)
            .append("\",\"iconUrl\":\"").append(base).append("/icons/").append(packages.getProperty(name)).append("\"}");
      }
      // An empty packages file still yields a valid body, {"status":1,"data":[]} in Base64.
      send(exchange, Base64.getEncoder().encodeToString(("{\"status\":1,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8)));
    });
    server.createContext("/icons/", exchange -> {
      // Only the last path segment is kept, so /icons/a/b.png looks for icons/b.png under dir.
      Path file = Path.of(dir, "icons", Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
      if (Files.isRegularFile(file)) {
        send(exchange, Files.readAllBytes(file));
      } else {
        // A length of -1 sends the 404 with no body.
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
      }
    });
    server.start();
    return server;
  }

  private static Properties load(String file) throws IOException
  {
    Properties properties = new Properties();
    try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
      properties.load(in);
    }
    return properties;
  }

  private static void send(HttpExchange exchange, String body) throws IOException
  {
    send(exchange, body.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, byte[] body) throws IOException
  {
    // Reads and discards the request body before replying.
    exchange.getRequestBody().readAllBytes();
    // Length counts UTF-8 bytes, not characters; a zero length would make HttpServer use chunked
    // encoding.
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException
  {
    // args[0] is required; the data folder defaults to stubs/server.
    HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server");
    System.out.println("Local services on http://127.0.0.1:" + server.getAddress().getPort());
  }
}
