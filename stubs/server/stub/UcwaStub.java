// Stand-in for the UCWA online-meeting server, which cannot be had here: a small working server
// on loopback that serves the requests UcwaConnection and UcwaEvents make (discover, user with the
// 401 challenge, anonymous token, applications, join, the event long-poll with next links,
// messaging, send, typing, leave). It keeps each meeting's participants and messages, and lets a
// counsellor side join and send (say), so a test or a run can answer the app.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UcwaStub {
  /** One meeting: its conference id, who is in it and what was said. */
  public static class Meeting {
    public final String confId;
    public final List<String> participants = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    Meeting(String confId) {
      this.confId = confId;
    }

    public String uri() {
      return "sip:counsellor@company.example;gruu;opaque=app:conf:focus:id:" + confId;
    }
  }

  /** One joined application: its meeting, its display name and its queued events. */
  static class App {
    final int id;
    Meeting meeting;
    String name;
    final List<JsonObject> events = new ArrayList<>();
    int ack = 1;

    App(int id) {
      this.id = id;
    }
  }

  private static final Pattern APP_PATH = Pattern.compile("/ucwa/applications/(\\d+)(/.*)?");
  private final HttpServer server;
  private final Map<String, Meeting> meetings = new HashMap<>();
  private final Map<String, Meeting> tokens = new HashMap<>();
  private final Map<Integer, App> apps = new HashMap<>();
  /** Poll and send requests to refuse from now on, to try the app's failure paths. */
  public int failingPolls;
  public boolean failSends;
  /** How many joined applications have asked for messaging so far. */
  public int messagingConnections;

  private UcwaStub(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::serve);
    // Event polls wait for news, so other requests get threads of their own.
    server.setExecutor(Executors.newCachedThreadPool());
  }

  public static UcwaStub start(int port) throws IOException {
    UcwaStub stub = new UcwaStub(port);
    stub.server.start();
    return stub;
  }

  public void stop() {
    server.stop(0);
  }

  /** The app's UCWA_EXT_WEB_URL and UCWA_DISCOVER_URL settings. */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public synchronized Meeting createMeeting(String counsellor) {
    Meeting meeting = new Meeting(UUID.randomUUID().toString().substring(0, 8));
    meeting.participants.add(counsellor);
    meetings.put(meeting.confId, meeting);
    return meeting;
  }

  /** The counsellor side sends a message to everyone who joined the meeting. */
  public synchronized void say(Meeting meeting, String from, String text) {
    meeting.messages.add(from + ": " + text);
    for (App app : apps.values()) {
      if (app.meeting == meeting) app.events.add(messageEvent(from, text));
    }
    notifyAll();
  }

  private static JsonObject event(String rel, String type, String title) {
    JsonObject link = new JsonObject();
    link.addProperty("rel", rel);
    link.addProperty("title", title);
    JsonObject event = new JsonObject();
    event.addProperty("type", type);
    event.add("link", link);
    return event;
  }

  private static JsonObject href(String href) {
    JsonObject link = new JsonObject();
    link.addProperty("href", href);
    return link;
  }

  private static JsonObject messageEvent(String from, String text) {
    JsonObject links = new JsonObject();
    links.add("plainMessage", href("data:text/plain;charset=utf-8,"
        + URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20")));
    JsonObject participant = new JsonObject();
    participant.addProperty("title", from);
    links.add("participant", participant);
    JsonObject message = new JsonObject();
    message.add("_links", links);
    message.addProperty("timeStamp", "/Date(" + System.currentTimeMillis() + ")/");
    JsonObject embedded = new JsonObject();
    embedded.add("message", message);
    JsonObject event = event("message", "completed", from);
    event.add("_embedded", embedded);
    return event;
  }

  private JsonObject messaging(App app, String state) {
    String base = "/ucwa/applications/" + app.id + "/communication/messaging";
    JsonObject links = new JsonObject();
    links.add("addMessaging", href(base + "/addMessaging"));
    links.add("sendMessage", href(base + "/messages"));
    links.add("stopMessaging", href(base + "/stop"));
    links.add("setIsTyping", href(base + "/typing"));
    JsonObject messaging = new JsonObject();
    messaging.addProperty("state", state);
    messaging.add("_links", links);
    JsonObject embedded = new JsonObject();
    embedded.add("messaging", messaging);
    JsonObject answer = new JsonObject();
    answer.add("_embedded", embedded);
    return answer;
  }

  private void others(App from, JsonObject event) {
    for (App app : apps.values()) {
      if (app != from && app.meeting == from.meeting) app.events.add(event);
    }
  }

  private synchronized String[] handle(HttpExchange exchange, String method, String path, String query,
      String body, String authorization) throws InterruptedException {
    if (path.equals("/")) {
      JsonObject links = new JsonObject();
      links.add("user", href(baseUrl() + "/ucwa/user"));
      JsonObject answer = new JsonObject();
      answer.add("_links", links);
      return new String[] {"200", answer.toString()};
    }
    Meeting session = authorization == null ? null : tokens.get(authorization);
    if (path.equals("/ucwa/user")) {
      if (session == null) {
        exchange.getResponseHeaders().set("WWW-Authenticate", "MsRtcOAuth href=\"" + baseUrl()
            + "/ucwa/token\",grant_type=\"urn:microsoft.rtc:anonmeeting\"");
        return new String[] {"401", "Unauthorized"};
      }
      JsonObject links = new JsonObject();
      links.add("applications", href(baseUrl() + "/ucwa/applications"));
      JsonObject answer = new JsonObject();
      answer.add("_links", links);
      return new String[] {"200", answer.toString()};
    }
    if (path.equals("/ucwa/token")) {
      Map<String, String> form = new HashMap<>();
      for (String pair : body.split("&")) {
        String[] kv = pair.split("=", 2);
        if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
      Meeting meeting = meetings.get(form.getOrDefault("password", ""));
      if (meeting == null || !meeting.uri().equals(form.get("ms_rtc_conferenceuri"))) {
        return new String[] {"400", "{\"error\":\"invalid_grant\"}"};
      }
      String token = UUID.randomUUID().toString();
      tokens.put("Bearer " + token, meeting);
      return new String[] {"200", "{\"token_type\":\"Bearer\",\"access_token\":\"" + token + "\"}"};
    }
    if (session == null) return new String[] {"401", "{}"};
    // Creating an application here ignores the request body and ties the new application to the
    // token's meeting, whereas UCWA reads the UserAgent, EndpointId and Culture sent with it.
    if (path.equals("/ucwa/applications") && method.equals("POST")) {
      App app = new App(apps.size() + 1);
      app.meeting = session;
      apps.put(app.id, app);
      JsonObject links = new JsonObject();
      links.add("events", href("/ucwa/applications/" + app.id + "/events?ack=1"));
      JsonObject communicationLinks = new JsonObject();
      communicationLinks.add("joinOnlineMeeting", href("/ucwa/applications/" + app.id + "/communication/onlineMeetingInvitations"));
      JsonObject communication = new JsonObject();
      communication.add("_links", communicationLinks);
      JsonObject embedded = new JsonObject();
      embedded.add("communication", communication);
      JsonObject answer = new JsonObject();
      answer.add("_links", links);
      answer.add("_embedded", embedded);
      return new String[] {"201", answer.toString()};
    }
    Matcher matcher = APP_PATH.matcher(path);
    if (!matcher.matches()) return new String[] {"404", "{}"};
    App app = apps.get(Integer.parseInt(matcher.group(1)));
    String rest = matcher.group(2) == null ? "" : matcher.group(2);
    if (app == null) return new String[] {"404", "{}"};
    if (rest.equals("/communication/onlineMeetingInvitations")) {
      app.name = JsonParser.parseString(body).getAsJsonObject().get("anonymousDisplayName").getAsString();
      JsonObject disconnected = event("messaging", "updated", "messaging");
      disconnected.add("_embedded", messaging(app, "Disconnected").get("_embedded"));
      app.events.add(disconnected);
      for (String participant : app.meeting.participants) app.events.add(event("participant", "added", participant));
      app.meeting.participants.add(app.name);
      others(app, event("participant", "added", app.name));
      notifyAll();
      return new String[] {"201", ""};
    }
    if (rest.equals("/events")) {
      if (failingPolls > 0) {
        failingPolls--;
        return new String[] {"500", "poll refused"};
      }
      // An event request is held for at most about two seconds here, re-checking every 200 ms or
      // when notified, whereas UCWA holds an event request for minutes by default before answering
      // empty.
      long end = System.currentTimeMillis() + 2000;
      while (app.events.isEmpty() && System.currentTimeMillis() < end) wait(200);
      JsonArray events = new JsonArray();
      app.events.forEach(events::add);
      app.events.clear();
      JsonObject sender = new JsonObject();
      sender.add("events", events);
      JsonArray senders = new JsonArray();
      senders.add(sender);
      JsonObject links = new JsonObject();
      links.add("self", href("/ucwa/applications/" + app.id + "/events?" + query));
      links.add("next", href("/ucwa/applications/" + app.id + "/events?ack=" + (++app.ack)));
      JsonObject answer = new JsonObject();
      answer.add("_links", links);
      answer.add("sender", senders);
      return new String[] {"200", answer.toString()};
    }
    if (rest.equals("/communication/messaging/addMessaging")) {
      messagingConnections++;
      return new String[] {"200", messaging(app, "Connected").toString()};
    }
    if (rest.equals("/communication/messaging/messages")) {
      if (failSends) return new String[] {"500", "{}"};
      app.meeting.messages.add(app.name + ": " + body);
      others(app, messageEvent(app.name, body));
      notifyAll();
      return new String[] {"201", "{}"};
    }
    if (rest.equals("/communication/messaging/typing")) {
      JsonObject typing = event("participant", "added", app.name);
      JsonObject in = new JsonObject();
      in.addProperty("rel", "typingParticipants");
      typing.add("in", in);
      others(app, typing);
      notifyAll();
      return new String[] {"200", "{}"};
    }
    if (rest.isEmpty() && method.equals("DELETE")) {
      app.meeting.participants.remove(app.name);
      others(app, event("participant", "deleted", app.name));
      apps.remove(app.id);
      notifyAll();
      return new String[] {"200", "{}"};
    }
    return new String[] {"404", "{}"};
  }

  private void serve(HttpExchange exchange) throws IOException {
    String[] answer;
    try {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      answer = handle(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
          exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders().getFirst("Authorization"));
    } catch (RuntimeException | InterruptedException e) {
      answer = new String[] {"400", "{}"};
    }
    byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", answer[1].startsWith("{") ? "application/json" : "text/plain");
    exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
