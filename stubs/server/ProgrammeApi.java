// Stand-in for the backend's programme calls, part of the local server: the restricted
// access of a session (event date) and its contingent of seats. The seats of each session come from
// data/backend/contingents.json; a signed-in user's request for access takes a free seat and is kept
// in memory (GRANTED), a request for a full session is refused (409 eventDateFull), and the access
// status and the contingent's use are answered from the requests made so far. A private entity (the
// file's "PRIVATE" lists) is open only to the accounts the backoffice lists there by e-mail.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProgrammeApi {

  private static final Pattern ACCESS = Pattern.compile(".*/type/([^/]+)/id/([^/]+)/access/user/([^/]+)");
  private static final Pattern CONTINGENT = Pattern.compile(".*/type/([^/]+)/id/([^/]+)/contingent");

  private final LocalServer server;
  private final ObjectMapper json = new ObjectMapper();
  /** The users granted access, by "TYPE/id". */
  private final Map<String, Set<String>> granted = new ConcurrentHashMap<>();

  ProgrammeApi(LocalServer server) {
    this.server = server;
  }

  /** The ids of the users granted access to the entity (e.g. "EVENTDATE", "ed-drive-1"). */
  public Set<String> granted(String type, String id) {
    return Set.copyOf(granted.getOrDefault(type + "/" + id, Set.of()));
  }

  boolean route(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m;
    if ((m = ACCESS.matcher(path)).matches() && ("GET".equals(method) || "POST".equals(method))) {
      AccountApi.Account account = server.accounts().accountOf(exchange);
      if (account == null || !account.id.equals(m.group(3))) {
        LocalServer.send(exchange, 403, null, null);
        return true;
      }
      String key = m.group(1) + "/" + m.group(2);
      JsonNode invited = json.readTree(server.dataFile("backend/contingents.json").toFile()).path("PRIVATE").path(m.group(1)).path(m.group(2));
      if (invited.isArray() && "GET".equals(method)) {
        boolean listed = false;
        for (JsonNode email : invited) listed |= email.asText().equalsIgnoreCase(account.email);
        ObjectNode body = json.createObjectNode();
        body.putObject("result").put("status", listed ? "GRANTED" : "UNAUTHORIZED");
        server.sendJson(exchange, body);
        return true;
      }
      Integer seats = seats(m.group(1), m.group(2));
      if (seats == null) {
        LocalServer.send(exchange, 404, null, null);
        return true;
      }
      synchronized (granted) {
        Set<String> users = granted.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        if ("POST".equals(method) && !users.contains(account.id)) {
          if (!"request".equalsIgnoreCase(server.readBody(exchange).path("action").asText())) {
            LocalServer.send(exchange, 400, null, null);
            return true;
          }
          if (users.size() >= seats) {
            byte[] error = json.writeValueAsBytes(json.createObjectNode().put("errorCode", "eventDateFull"));
            LocalServer.send(exchange, 409, "application/json; charset=utf-8", error);
            return true;
          }
          users.add(account.id);
        }
        ObjectNode body = json.createObjectNode();
        body.putObject("result").put("status", users.contains(account.id) ? "GRANTED" : "UNAUTHORIZED");
        server.sendJson(exchange, body);
      }
    } else if ("GET".equals(method) && (m = CONTINGENT.matcher(path)).matches()) {
      Integer seats = seats(m.group(1), m.group(2));
      if (server.deviceOf(exchange) == null) {
        LocalServer.send(exchange, 403, null, null);
      } else if (seats == null) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        int used = granted(m.group(1), m.group(2)).size();
        server.sendJson(exchange, json.createObjectNode().put("restrictedAreaId", m.group(2))
            .put("contingent", seats).put("used", used).put("free", seats - used));
      }
    } else {
      return false;
    }
    return true;
  }

  /** The seats of the entity in data/backend/contingents.json, or null when it has no contingent. */
  private Integer seats(String type, String id) throws IOException {
    JsonNode seats = json.readTree(server.dataFile("backend/contingents.json").toFile()).path(type).path(id);
    return seats.isInt() ? seats.asInt() : null;
  }
}
