// Stand-in for the backend's ticket calls, part of the local server: the ticket wallet's
// list (GET rest/ticket/topic/{topic}/list) answers the tickets that backend/tickets.json holds for the
// account signed in on the requesting app device (AccountApi), with each guard's unlock state; a guard
// unlock (POST .../ticket/{ticketId}/guard/{guardType}) is accepted when the content sent is the guard's
// code and the ticket is the account's own, and is kept in memory (the guard then has its unlock time);
// any other content is refused (422 with an error code and no localized texts). A scanned code's action
// (POST rest/qrcode/topic/{topic}/action) is unknown (404 with an error code) but for a visitor's badge
// scanned to lend a demo product (DemoProductApi), which names the visitor's user, and an instant-connect
// code that NetworkingApi handed out.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TicketApi {

  private static final Pattern LIST = Pattern.compile(".*/rest/ticket/topic/([^/]+)/list");
  private static final Pattern QR_ACTION = Pattern.compile(".*/rest/qrcode/topic/([^/]+)/action");
  private static final Pattern UNLOCK = Pattern.compile(".*/rest/ticket/topic/([^/]+)/ticket/([^/]+)/guard/([^/]+)");

  private final LocalServer server;
  private final ObjectMapper json = new ObjectMapper();
  /** Unlock times of the guards unlocked so far, by "ticketId/guardType". */
  private final Map<String, String> unlocked = new ConcurrentHashMap<>();

  TicketApi(LocalServer server) {
    this.server = server;
  }

  /** Whether the guard of that type on that ticket was unlocked. */
  public boolean unlocked(String ticketId, String guardType) {
    return unlocked.containsKey(ticketId + "/" + guardType);
  }

  boolean route(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m;
    if ("GET".equals(method) && LIST.matcher(path).matches()) {
      AccountApi.Account account = signedIn(exchange);
      if (account == null) {
        return true;
      }
      ObjectNode body = json.createObjectNode();
      ArrayNode list = body.putArray("tickets");
      for (JsonNode ticket : ticketsOf(account)) {
        list.add(answer(ticket));
      }
      server.sendJson(exchange, body);
    } else if ("POST".equals(method) && (m = UNLOCK.matcher(path)).matches()) {
      AccountApi.Account account = signedIn(exchange);
      if (account == null) {
        return true;
      }
      String content = server.readBody(exchange).path("content").asText("");
      JsonNode ticket = ticketsOf(account).stream().filter(t -> t.path("id").asText().equals(m.group(2))).findFirst().orElse(null);
      JsonNode guard = null;
      for (JsonNode g : ticket == null ? json.createArrayNode() : ticket.path("guards")) {
        if (g.path("type").asText().equals(m.group(3))) {
          guard = g;
        }
      }
      if (guard == null) {
        refuse(exchange, 404, "guardNotFound", "no guard " + m.group(3) + " on ticket " + m.group(2));
      } else if (!guard.path("unlockCode").asText().equals(content)) {
        refuse(exchange, 422, "invalidContent", "the content does not unlock the guard");
      } else {
        unlocked.putIfAbsent(m.group(2) + "/" + m.group(3), Instant.now().toString());
        ObjectNode body = json.createObjectNode();
        body.putArray("unlockedTickets").add(answer(ticket));
        server.sendJson(exchange, body);
      }
    } else if ("POST".equals(method) && QR_ACTION.matcher(path).matches()) {
      // a visitor's badge scanned to lend a demo product names the visitor's user; no other content names an action here
      JsonNode request = server.readBody(exchange);
      String content = request.path("qrContent").asText("");
      String visitor = "DEMO_PRODUCT_SESSION".equals(request.path("intent").asText()) ? server.demoProducts().visitorOf(content) : null;
      JsonNode connect = visitor == null ? server.networking().qrAction(content) : null;
      if (visitor != null) {
        server.sendJson(exchange, json.createObjectNode().put("actionType", "SOT_USER_LINK").put("actionParam", visitor));
      } else if (connect != null) {
        server.sendJson(exchange, connect); // an instant-connect code (NetworkingApi)
      } else {
        refuse(exchange, 404, "unknownQrCode", "no action for the code '" + content + "'");
      }
    } else {
      return false;
    }
    return true;
  }

  /** The account signed in on the request's app device; a request without one is answered 403 here. */
  private AccountApi.Account signedIn(HttpExchange exchange) throws IOException {
    AccountApi.Account account = server.accounts().accountOf(exchange);
    if (account == null) {
      LocalServer.send(exchange, 403, null, null);
    }
    return account;
  }

  private List<JsonNode> ticketsOf(AccountApi.Account account) throws IOException {
    List<JsonNode> result = new ArrayList<>();
    for (JsonNode ticket : json.readTree(server.dataFile("backend/tickets.json").toFile()).path("tickets")) {
      if (ticket.path("holder").asText().equalsIgnoreCase(account.email)) {
        result.add(ticket);
      }
    }
    return result;
  }

  /** The ticket as the app reads it: without its holder and the guards' codes, with each guard's unlock time. */
  private ObjectNode answer(JsonNode stored) {
    ObjectNode ticket = stored.deepCopy();
    ticket.remove("holder");
    for (JsonNode g : ticket.path("guards")) {
      ObjectNode guard = (ObjectNode) g;
      guard.remove("unlockCode");
      String at = unlocked.get(ticket.path("id").asText() + "/" + guard.path("type").asText());
      if (at != null) {
        guard.put("unlockDateTime", at);
      }
    }
    return ticket;
  }

  private void refuse(HttpExchange exchange, int status, String code, String message) throws IOException {
    ObjectNode body = json.createObjectNode().put("errorCode", code).put("errorMessage", message);
    LocalServer.send(exchange, status, "application/json; charset=utf-8", json.writeValueAsBytes(body));
  }
}
