// Stand-in for the app's web service (…/Service.svc/), which cannot be had here: a small working
// server on loopback that keeps real state (accounts, tokens, and what each job stores) while it
// runs, seeded from stubs/service-seed.json. It serves only the endpoints the app's jobs call, in
// the JSON shapes the app parses. Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
// -Dexec.mainClass=stub.WebServiceStub [-Dstub.port=PORT]
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class WebServiceStub {
  public static final String SEED = "stubs/service-seed.json";

  /** One request: its query, its JSON body, and the account its token belongs to. */
  public static class Request {
    public final Map<String, String> query = new HashMap<>();
    public JsonElement body = JsonNull.INSTANCE;
    public JsonObject account;

    public JsonObject json() {
      return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    public int intParam(String name) {
      return Integer.parseInt(query.get(name));
    }
  }

  /** Status and JSON text of an answer. */
  public static class Response {
    final int status;
    final String body;

    public Response(int status, String body) {
      this.status = status;
      this.body = body;
    }
  }

  public interface Handler {
    Response handle(Request request);
  }

  private final HttpServer server;
  public final JsonObject seed;
  public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
  /** Each request's endpoint and query as it came in, e.g. "getBookmarkedArticles?Id=2". */
  public final List<String> requests = new CopyOnWriteArrayList<>();
  private final Map<String, Handler> routes = new HashMap<>();
  /** The status a route answers when the token is unknown; 0 for routes open without one. */
  private final Map<String, Integer> expiredStatus = new HashMap<>();
  public final Articles articles;
  public final Providers providers;
  public final Conversations conversations;
  public final Chat chat;
  public final Account account;
  /** The meeting server that accepted chat requests meet on, when one runs. */
  public UcwaStub ucwa;

  public WebServiceStub(int port) throws IOException {
    seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)),
        StandardCharsets.UTF_8)).getAsJsonObject();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/Service.svc/", this::serve);
    server.createContext("/images/", this::image);
    route("login", false, this::login);
    route("getresource", false, r -> ok(seed.getAsJsonObject("texts")));
    articles = new Articles(this);
    providers = new Providers(this);
    new Contact(this);
    conversations = new Conversations(this);
    chat = new Chat(this);
    account = new Account(this);
    server.createContext("/DisplayQuestionnaire/", this::questionnaire);
  }

  public static WebServiceStub start(int port) throws IOException {
    WebServiceStub stub = new WebServiceStub(port);
    stub.server.start();
    return stub;
  }

  /** The service base the app's SERVICE_BASE_URL setting takes. */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  public void route(String name, boolean tokenRequired, Handler handler) {
    route(name, tokenRequired ? 401 : 0, handler);
  }

  public void route(String name, int statusWhenExpired, Handler handler) {
    routes.put(name, handler);
    expiredStatus.put(name, statusWhenExpired);
  }

  public static Response ok(JsonElement body) {
    return new Response(200, body.toString());
  }

  public Response error(int status, String textKey) {
    JsonObject body = new JsonObject();
    body.addProperty("DetailedInformation", seed.getAsJsonObject("texts").get(textKey).getAsString());
    return new Response(status, body.toString());
  }

  /** The answer of endpoints that report success with a text, e.g. a new id. */
  public static Response information(String information) {
    JsonObject body = new JsonObject();
    body.addProperty("Information", information);
    return ok(body);
  }

  private Response login(Request request) {
    JsonObject body = request.json();
    for (JsonElement element : seed.getAsJsonArray("accounts")) {
      JsonObject account = element.getAsJsonObject();
      JsonObject user = account.getAsJsonObject("User");
      if (user.get("Email").getAsString().equalsIgnoreCase(jsonString(body, "Email"))
          && account.get("Password").getAsString().equals(jsonString(body, "Password"))) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject answer = user.deepCopy();
        answer.addProperty("Token", token);
        answer.add("Teams", seed.getAsJsonObject("company").get("Teams"));
        return ok(answer);
      }
    }
    return error(401, "InvalidLogin");
  }

  static int userId(Request request) {
    return request.account.getAsJsonObject("User").get("UserId").getAsInt();
  }

  static String jsonString(JsonObject object, String key) {
    JsonElement value = object.get(key);
    return value == null || value.isJsonNull() ? "" : value.getAsString();
  }

  private void serve(HttpExchange exchange) throws IOException {
    Response response;
    try {
      String name = exchange.getRequestURI().getPath().substring("/Service.svc/".length());
      Handler handler = routes.get(name);
      Request request = new Request();
      String rawQuery = exchange.getRequestURI().getRawQuery();
      requests.add(rawQuery == null ? name : name + "?" + rawQuery);
      if (rawQuery != null) {
        for (String pair : rawQuery.split("&")) {
          int eq = pair.indexOf('=');
          if (eq > 0) {
            request.query.put(pair.substring(0, eq),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
          }
        }
      }
      try (InputStream in = exchange.getRequestBody()) {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
          request.body = JsonParser.parseString(text);
        }
      }
      String token = exchange.getRequestHeaders().getFirst("Authorization");
      request.account = token == null ? null : sessions.get(token);
      if (handler == null) {
        response = new Response(404, "{}");
      } else if (expiredStatus.get(name) != 0 && request.account == null) {
        response = error(expiredStatus.get(name), "SessionExpired");
      } else {
        synchronized (this) {
          response = handler.handle(request);
        }
      }
    } catch (RuntimeException e) {
      response = new Response(400, "{\"DetailedInformation\":\"" + e.getClass().getSimpleName() + "\"}");
    }
    byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(response.status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The callback questionnaire: one question, and a close that hands back to the app. */
  private void questionnaire(HttpExchange exchange) throws IOException {
    byte[] page = ("<html><body><p>" + exchange.getRequestURI().getPath() + "</p>"
        + "<p>When may we call you back?</p><input type='text'/>"
        + "<button onclick='Android.closeWebView()'>Send</button></body></html>").getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    exchange.sendResponseHeaders(200, page.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(page);
    }
  }

  /** A small solid image per name, so featured articles have pictures to show. */
  private void image(HttpExchange exchange) throws IOException {
    BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() | 0x404040));
    graphics.fillRect(0, 0, 64, 40);
    graphics.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    exchange.getResponseHeaders().set("Content-Type", "image/png");
    exchange.sendResponseHeaders(200, png.size());
    try (OutputStream out = exchange.getResponseBody()) {
      png.writeTo(out);
    }
  }

  public static void main(String[] args) throws IOException {
    WebServiceStub stub = start(Integer.getInteger("stub.port", 8080));
    System.out.println("Web service stand-in at " + stub.baseUrl() + "Service.svc/");
  }
}
