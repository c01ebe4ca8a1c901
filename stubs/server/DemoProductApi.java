// Stand-in for the backend's demo-product lending, part of the local server. The demo products
// and the visitors that may borrow them (their badge codes and the consents they gave at the fair) and the
// lendings running when the fair's day began come from data/backend/demoproducts.json; the lending sessions
// are kept in memory. A demo product is read one by one,
// in a batch or as a list (rest/v2/demoproduct/topic/{topic}/...); a signed-in team member checks one out
// (POST .../demoproductsession: a session starts, the product is CheckedOut and names it as its current one;
// a product that is not Available is refused with 409) and back in (PATCH .../demoproductsession/{id}/checkin:
// the session ends, the product is Available again); sessions are read one by one, in a batch or as a list.
// A visitor's badge code scanned for a lending (the qrcode action with the intent DEMO_PRODUCT_SESSION,
// answered through TicketApi) names the visitor's user, and the visitor's consents are answered from the file.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DemoProductApi {

  private static final Pattern PRODUCTS = Pattern.compile(".*/v2/demoproduct/topic/[^/]+/demoproduct");
  private static final Pattern PRODUCT = Pattern.compile(".*/v2/demoproduct/topic/[^/]+/demoproduct/([^/]+)");
  private static final Pattern PRODUCT_BATCH = Pattern.compile(".*/v2/demoproduct/topic/[^/]+/batch-get/demoproduct");
  private static final Pattern SESSIONS = Pattern.compile(".*/v2/demoproductsession/topic/[^/]+/demoproductsession");
  private static final Pattern SESSION = Pattern.compile(".*/v2/demoproductsession/topic/[^/]+/demoproductsession/([^/]+)");
  private static final Pattern SESSION_BATCH = Pattern.compile(".*/v2/demoproductsession/topic/[^/]+/batch-get/demoproductsession");
  private static final Pattern CHECK_IN = Pattern.compile(".*/v2/demoproductsession/topic/[^/]+/demoproductsession/([^/]+)/checkin");
  private static final Pattern VISITOR_CONSENTS = Pattern.compile(".*/v2/consent/topic/[^/]+/feuser/([^/]+)/consent");

  private final LocalServer server;
  private final ObjectMapper json = new ObjectMapper();
  /** The demo products by id, as the file gives them and the lendings change them. */
  private Map<String, ObjectNode> products;
  /** The lending sessions by id, in the order they started. */
  private final Map<String, ObjectNode> sessions = new LinkedHashMap<>();

  DemoProductApi(LocalServer server) {
    this.server = server;
  }

  /** The lending sessions so far (a copy), oldest first. */
  public synchronized List<JsonNode> sessions() {
    return new ArrayList<>(sessions.values());
  }

  /** The user id of the visitor whose badge shows this code, or null. */
  synchronized String visitorOf(String badgeCode) throws IOException {
    for (JsonNode visitor : data().path("visitors")) {
      if (visitor.path("badge").asText().equals(badgeCode)) {
        return visitor.path("id").asText();
      }
    }
    return null;
  }

  synchronized boolean route(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m;
    if ("GET".equals(method) && PRODUCTS.matcher(path).matches()) {
      sendPage(exchange, new ArrayList<>(products().values()));
    } else if ("GET".equals(method) && (m = PRODUCT.matcher(path)).matches()) {
      sendOrNotFound(exchange, products().get(m.group(1)));
    } else if ("POST".equals(method) && PRODUCT_BATCH.matcher(path).matches()) {
      sendBatch(exchange, products());
    } else if ("GET".equals(method) && SESSIONS.matcher(path).matches()) {
      sendPage(exchange, new ArrayList<>(sessions.values()));
    } else if ("GET".equals(method) && (m = SESSION.matcher(path)).matches()) {
      sendOrNotFound(exchange, sessions.get(m.group(1)));
    } else if ("POST".equals(method) && SESSION_BATCH.matcher(path).matches()) {
      sendBatch(exchange, sessions);
    } else if ("POST".equals(method) && SESSIONS.matcher(path).matches()) {
      checkOut(exchange);
    } else if ("PATCH".equals(method) && (m = CHECK_IN.matcher(path)).matches()) {
      checkIn(exchange, m.group(1));
    } else if ("GET".equals(method) && (m = VISITOR_CONSENTS.matcher(path)).matches() && visitor(m.group(1)) != null) {
      ObjectNode body = json.createObjectNode();
      ArrayNode list = body.putArray("results");
      for (JsonNode document : visitor(m.group(1)).path("consents")) {
        list.addObject().put("id", "consent-of-" + document.asText()).put("userId", m.group(1))
            .put("consentDocumentId", document.asText()).put("state", true).put("upToDate", true);
      }
      body.putNull("nextToken");
      server.sendJson(exchange, body);
    } else {
      return false;
    }
    return true;
  }

  private void checkOut(HttpExchange exchange) throws IOException {
    AccountApi.Account member = server.accounts().accountOf(exchange);
    JsonNode request = server.readBody(exchange);
    ObjectNode product = products().get(request.path("demoProduct").asText());
    if (member == null || !member.id.equals(request.path("checkOutTeamMemberId").asText())) {
      LocalServer.send(exchange, 403, null, null);
    } else if (product == null || visitor(request.path("feUserId").asText()) == null) {
      LocalServer.send(exchange, 404, null, null);
    } else if (!"Available".equals(product.path("status").asText())) {
      LocalServer.send(exchange, 409, "application/json; charset=utf-8", json.writeValueAsBytes(json.createObjectNode().put("errorCode", "demoProductNotAvailable")));
    } else {
      JsonNode visitor = visitor(request.path("feUserId").asText());
      ObjectNode session = json.createObjectNode().put("id", "dps-" + (sessions.size() + 1))
          .put("demoProduct", product.path("id").asText()).put("checkOutTeamMemberId", member.id)
          .put("feUserId", visitor.path("id").asText()).put("startDateTime", request.path("startDateTime").asText());
      session.set("plannedDuration", request.path("plannedDuration"));
      session.set("note", request.path("note"));
      session.putObject("feUserSnapshot").put("firstName", visitor.path("firstName").asText())
          .put("lastName", visitor.path("lastName").asText());
      sessions.put(session.path("id").asText(), session);
      product.put("status", "CheckedOut").put("currentSessionId", session.path("id").asText());
      product.withArray("demoProductSessions").addObject().put("id", session.path("id").asText());
      server.sendJson(exchange, session);
    }
  }

  private void checkIn(HttpExchange exchange, String sessionId) throws IOException {
    AccountApi.Account member = server.accounts().accountOf(exchange);
    JsonNode request = server.readBody(exchange);
    ObjectNode session = sessions.get(sessionId);
    if (member == null || !member.id.equals(request.path("checkInTeamMemberId").asText())) {
      LocalServer.send(exchange, 403, null, null);
    } else if (session == null) {
      LocalServer.send(exchange, 404, null, null);
    } else if (session.hasNonNull("endDateTime")) {
      LocalServer.send(exchange, 409, "application/json; charset=utf-8", json.writeValueAsBytes(json.createObjectNode().put("errorCode", "demoProductSessionClosed")));
    } else {
      session.put("checkInTeamMemberId", member.id).put("endDateTime", request.path("endDateTime").asText());
      session.set("note", request.path("note"));
      products().get(session.path("demoProduct").asText()).put("status", "Available").putNull("currentSessionId");
      LocalServer.send(exchange, 200, null, null);
    }
  }

  private void sendPage(HttpExchange exchange, List<ObjectNode> items) throws IOException {
    ObjectNode body = json.createObjectNode();
    body.putArray("results").addAll(items);
    body.putNull("nextToken");
    server.sendJson(exchange, body);
  }

  private void sendBatch(HttpExchange exchange, Map<String, ObjectNode> items) throws IOException {
    ObjectNode body = json.createObjectNode();
    ArrayNode results = body.putArray("results");
    for (JsonNode id : server.readBody(exchange).path("ids")) {
      if (items.containsKey(id.asText())) {
        results.add(items.get(id.asText()));
      }
    }
    server.sendJson(exchange, body);
  }

  private void sendOrNotFound(HttpExchange exchange, JsonNode item) throws IOException {
    if (item == null) {
      LocalServer.send(exchange, 404, null, null);
    } else {
      server.sendJson(exchange, item);
    }
  }

  private JsonNode visitor(String id) throws IOException {
    for (JsonNode visitor : data().path("visitors")) {
      if (visitor.path("id").asText().equals(id)) {
        return visitor;
      }
    }
    return null;
  }

  private Map<String, ObjectNode> products() throws IOException {
    if (products == null) {
      products = new LinkedHashMap<>();
      for (JsonNode product : data().path("demoProducts")) {
        ObjectNode copy = product.deepCopy();
        copy.put("status", "Available").put("active", true).putNull("currentSessionId").putArray("demoProductSessions");
        products.put(copy.path("id").asText(), copy);
      }
      for (JsonNode session : data().path("sessions")) { // lendings running when the fair's day began
        ObjectNode running = session.deepCopy();
        running.put("startDateTime", Instant.now().minusSeconds(60L * running.remove("startedMinutesAgo").asLong())
            .truncatedTo(ChronoUnit.SECONDS).toString());
        sessions.put(session.path("id").asText(), running);
        products.get(session.path("demoProduct").asText()).put("status", "CheckedOut").put("currentSessionId", session.path("id").asText())
            .withArray("demoProductSessions").addObject().put("id", session.path("id").asText());
      }
    }
    return products;
  }

  private JsonNode data() throws IOException {
    return json.readTree(server.dataFile("backend/demoproducts.json").toFile());
  }
}
