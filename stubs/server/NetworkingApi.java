// Stand-in for the backend's networking (the communication centre), part of the local server. It keeps
// in memory the contact requests and connections between the accounts (AccountApi) and the made-up
// participants of data/backend/networking.json, their viewed marks and the team invitations and
// memberships, and answers from them: the match API (profile/{id}/requests, contacts, relevant,
// unviewed counts, connection actions, viewed reports, a participant's profile, the instant-connect
// QR code and the contacts' CSV export as a zip), the QR code action, the v2 user directory (feuser,
// search, batch-get), connections, ratings and team memberships, the service keys a team's organization
// bought (which set its lead-scan level), and the team invitations (jalvevel).
// A made-up participant's "requests" names the e-mail addresses it sent a contact request to: the
// request is there once that account exists. Invitations go to an address in the same way.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class NetworkingApi {

  private static final String ME = ".*/profile/([^/]+)";
  private static final Pattern UNVIEWED = Pattern.compile(ME + "/personconnectionsunviewed");
  private static final Pattern REQUESTS = Pattern.compile(ME + "/requests");
  private static final Pattern CONTACTS = Pattern.compile(ME + "/profiles/contacts");
  private static final Pattern CONTACTS_CSV = Pattern.compile(ME + "/profiles/contacts/csv");
  private static final Pattern RELEVANT = Pattern.compile(ME + "/profiles/relevant");
  private static final Pattern TARGET = Pattern.compile(ME + "/targetProfile/([^/]+)");
  private static final Pattern CONNECTION = Pattern.compile(ME + "/targetProfile/([^/]+)/connection");
  private static final Pattern VIEWED = Pattern.compile(ME + "/targetProfile/([^/]+)/personconnectionviewed");
  private static final Pattern VIEWED_ALL = Pattern.compile(ME + "/personconnectionsviewed");
  private static final Pattern QR_CODE = Pattern.compile(ME + "/instantconnectqrcode");
  private static final Pattern FEUSERS = Pattern.compile(".*/feuser/topic/[^/]+/(search/)?feuser");
  private static final Pattern FEUSER = Pattern.compile(".*/feuser/topic/[^/]+/feuser/([^/]+)");
  private static final Pattern FEUSER_BATCH = Pattern.compile(".*/feuser/topic/[^/]+/batch-get/feuser");
  private static final Pattern FEUSER_CONNECTIONS = Pattern.compile(".*/feuserconnection/userpool/[^/]+/feuser/([^/]+)/feuserconnection(/[^/]+)?");
  private static final Pattern RATINGS = Pattern.compile(".*/feuserrating/userpool/[^/]+/feuser/([^/]+)/(batch-get/)?feuserrating(/[^/]+)?");
  private static final Pattern TEAM = Pattern.compile(".*/teammembership/topic/[^/]+/organization/([^/]+)");
  private static final Pattern SERVICE_KEYS = Pattern.compile(".*/servicekeys/v2/aquiredshopassets/topic/[^/]+/organization/([^/]+)/?");
  private static final Pattern INVITATION = Pattern.compile(".*/jalvevel/topic/[^/]+/jalvevel/([^/]+)(/accept|/decline)?");
  private static final Pattern INVITATIONS = Pattern.compile(".*/jalvevel/topic/[^/]+/invitee/([^/]+)/jalvevel");

  /** A contact request from one user to another; CONNECTED once accepted, IGNORED once declined. */
  public static final class Connection {
    public final String from;
    public final String to;
    public volatile String status = "REQUESTED";
    public volatile boolean viewedByTo;
    public volatile boolean viewedByFrom = true;
    final String created = Instant.now().toString();

    Connection(String from, String to) {
      this.from = from;
      this.to = to;
    }

    String other(String me) {
      return from.equals(me) ? to : from;
    }
  }

  /** A team invitation; its status INVITED until the invitee accepts or declines it. */
  public static final class Invitation {
    public final String id;
    public final JsonNode data;
    public volatile String status = "INVITED";

    Invitation(String id, JsonNode data) {
      this.id = id;
      this.data = data;
    }
  }

  private final LocalServer server;
  private final ObjectMapper json = new ObjectMapper();
  private final Map<String, ObjectNode> participants = new LinkedHashMap<>();
  private final Map<String, JsonNode> visitors = new ConcurrentHashMap<>();
  private final Map<String, Set<String>> teams = new ConcurrentHashMap<>();
  /** The service keys each team's organization has bought (service key id to amount). */
  private final Map<String, JsonNode> serviceKeys = new ConcurrentHashMap<>();
  private final Map<String, Invitation> invitations = new LinkedHashMap<>();
  private final List<Connection> connections = new ArrayList<>();
  /** Instant-connect codes handed out, to the id of the user they connect to. */
  private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
  private volatile boolean loaded;

  NetworkingApi(LocalServer server) {
    this.server = server;
  }

  /** The connections between the two users (either direction), or null. */
  public synchronized Connection connection(String a, String b) {
    for (Connection c : connections) {
      if ((c.from.equals(a) && c.to.equals(b)) || (c.from.equals(b) && c.to.equals(a))) {
        return c;
      }
    }
    return null;
  }

  /** The members of an organization's team. */
  public Set<String> team(String organizationId) {
    load();
    return Set.copyOf(teams.getOrDefault(organizationId, Set.of()));
  }

  public synchronized Invitation invitation(String id) {
    load();
    return invitations.get(id);
  }

  /** The instant-connect QR code content of a user (as the app shows it on that user's device): a token this server signs, whose subject is the user. */
  public String qrCodeOf(String userId) {
    load();
    return qrCodes.entrySet().stream().filter(e -> e.getValue().equals(userId)).map(Map.Entry::getKey).findFirst()
        .orElseGet(() -> {
          Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
          String content = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
              + b64.encodeToString(("{\"sub\":\"" + userId + "\",\"jti\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8));
          String code = content + "." + server.sign(content);
          qrCodes.put(code, userId);
          return code;
        });
  }

  /** Fills a new account's profile from the made-up visitor with its address (name, company, ...), if there is one. */
  void fillProfile(String email, ObjectNode profile) {
    load();
    JsonNode visitor = visitors.get(email.toLowerCase(Locale.ROOT));
    if (visitor != null) {
      visitor.fields().forEachRemaining(field -> profile.putIfAbsent(field.getKey(), field.getValue()));
    }
  }

  boolean route(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m;
    if ((m = INVITATIONS.matcher(path)).matches() && "GET".equals(method)) {
      invitations(exchange, m.group(1));
    } else if ((m = INVITATION.matcher(path)).matches()) {
      invitation(exchange, method, m.group(1), m.group(2));
    } else if ((m = TEAM.matcher(path)).matches() && "GET".equals(method)) {
      ObjectNode body = json.createObjectNode();
      ArrayNode entries = body.putArray("entries");
      for (String member : team(m.group(1))) {
        entries.addObject().put("personId", member).put("organizationId", m.group(1)).put("createdAt", Instant.now().toString())
            .put("shareContactsWithTeam", true).put("visibleAsContact", true);
      }
      server.sendJson(exchange, body);
    } else if ((m = SERVICE_KEYS.matcher(path)).matches() && "GET".equals(method)) {
      load();
      ObjectNode body = json.createObjectNode().put("orgainzationId", m.group(1));
      body.set("acquiredDrameBex", serviceKeys.getOrDefault(m.group(1), json.createObjectNode()));
      server.sendJson(exchange, body);
    } else if ((m = FEUSERS.matcher(path)).matches() && "GET".equals(method)) {
      feUsers(exchange);
    } else if ((m = FEUSER_BATCH.matcher(path)).matches() && "POST".equals(method)) {
      ObjectNode body = json.createObjectNode();
      ArrayNode results = body.putArray("results");
      for (JsonNode id : server.readBody(exchange).path("ids")) {
        ObjectNode user = feUser(id.asText());
        if (user != null) {
          results.add(user);
        }
      }
      server.sendJson(exchange, body);
    } else if ((m = FEUSER.matcher(path)).matches() && "GET".equals(method)) {
      ObjectNode user = feUser(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
      if (user == null) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        server.sendJson(exchange, user);
      }
    } else if ((m = FEUSER_CONNECTIONS.matcher(path)).matches() && "GET".equals(method)) {
      feUserConnections(exchange, m.group(1), m.group(2) == null ? null : m.group(2).substring(1));
    } else if ((m = RATINGS.matcher(path)).matches()) {
      ObjectNode body = json.createObjectNode();
      body.putArray("results");
      if (m.group(2) == null) {
        body.putNull("nextToken");
      }
      if (m.group(3) != null) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        server.sendJson(exchange, body);
      }
    } else if (path.matches(".*/profile/[^/]+/.*")) {
      return routeMatch(exchange, method, path);
    } else {
      return false;
    }
    return true;
  }

  /** The match API of the signed-in user (the path's profile id must be the request's account). */
  private boolean routeMatch(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m;
    String me;
    if ("GET".equals(method) && (m = UNVIEWED.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      long requested = 0;
      long connected = 0;
      synchronized (this) {
        for (Connection c : connections) {
          if (c.to.equals(me) && "REQUESTED".equals(c.status) && !c.viewedByTo) requested++;
          if (c.from.equals(me) && "CONNECTED".equals(c.status) && !c.viewedByFrom) connected++;
        }
      }
      server.sendJson(exchange, json.createObjectNode().put("unviewedRequested", requested).put("unviewedConnected", connected));
    } else if ("GET".equals(method) && (m = REQUESTS.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      List<ObjectNode> items = new ArrayList<>();
      for (Connection c : connectionsOf(me)) {
        if ("REQUESTED".equals(c.status)) {
          items.add(group(c.to.equals(me) ? 0 : 1, person(c.other(me), me)));
        }
      }
      sendItems(exchange, items, me);
    } else if ("GET".equals(method) && (m = CONTACTS_CSV.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      contactsZip(exchange, me);
    } else if ("GET".equals(method) && (m = CONTACTS.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      List<ObjectNode> items = new ArrayList<>();
      for (Connection c : connectionsOf(me)) {
        if ("CONNECTED".equals(c.status)) {
          items.add(group(0, person(c.other(me), me)));
        }
      }
      sendItems(exchange, items, me);
    } else if ("GET".equals(method) && (m = RELEVANT.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      List<ObjectNode> items = new ArrayList<>();
      for (String id : userIds()) {
        if (!id.equals(me) && connection(me, id) == null) {
          items.add(group(0, person(id, me)));
        }
      }
      sendItems(exchange, items, me);
    } else if ("POST".equals(method) && (m = CONNECTION.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      connect(exchange, me, m.group(2));
    } else if ("PUT".equals(method) && (m = VIEWED.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      markViewed(me, m.group(2));
      LocalServer.send(exchange, 204, null, null);
    } else if ("POST".equals(method) && (m = VIEWED_ALL.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      for (JsonNode id : server.readBody(exchange).path("profileIds")) {
        markViewed(me, id.asText());
      }
      LocalServer.send(exchange, 204, null, null);
    } else if ("GET".equals(method) && (m = QR_CODE.matcher(path)).matches()) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      server.sendJson(exchange, json.createObjectNode().put("qrCodeContent", qrCodeOf(me)));
    } else if ("GET".equals(method) && (m = TARGET.matcher(path)).matches() && !m.group(1).equals(m.group(2))) {
      if ((me = own(exchange, m.group(1))) == null) return true;
      ObjectNode person = person(m.group(2), me);
      if (person == null) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        ObjectNode body = json.createObjectNode();
        body.set("profile", person);
        server.sendJson(exchange, body);
      }
    } else {
      return false;
    }
    return true;
  }

  /** Answers a connection action of the signed-in user towards the target user. */
  private void connect(HttpExchange exchange, String me, String target) throws IOException {
    JsonNode request = server.readBody(exchange);
    String action = request.path("action").asText("");
    if (person(target, me) == null || target.equals(me)) {
      LocalServer.send(exchange, 404, null, null);
      return;
    }
    synchronized (this) {
      Connection c = connection(me, target);
      switch (action) {
        case "request":
          if (c == null) {
            connections.add(new Connection(me, target));
          } else if (c.to.equals(me) && "REQUESTED".equals(c.status)) {
            c.status = "CONNECTED";
          }
          break;
        case "accept":
          if (c == null || !c.to.equals(me) || !"REQUESTED".equals(c.status)) {
            LocalServer.send(exchange, 409, null, null);
            return;
          }
          c.status = "CONNECTED";
          c.viewedByTo = true;
          c.viewedByFrom = false;
          break;
        case "ignore":
          if (c == null || !c.to.equals(me) || !"REQUESTED".equals(c.status)) {
            LocalServer.send(exchange, 409, null, null);
            return;
          }
          c.status = "IGNORED";
          break;
        case "cancel":
          if (c != null) {
            connections.remove(c);
          }
          break;
        case "instantconnect":
          String token = request.path("permissionToken").asText("");
          if (!target.equals(qrCodes.get(token))) {
            LocalServer.send(exchange, 403, null, null);
            return;
          }
          if (c == null) {
            c = new Connection(me, target);
            connections.add(c);
          }
          c.status = "CONNECTED";
          c.viewedByTo = false;
          break;
        default:
          LocalServer.send(exchange, 400, null, null);
          return;
      }
    }
    ObjectNode body = json.createObjectNode();
    body.set("profile", person(target, me));
    server.sendJson(exchange, body);
  }

  /** The action of a scanned code (TicketApi hands it on): an instant-connect code this server handed out connects to its user; else null. */
  JsonNode qrAction(String content) {
    load();
    if (!qrCodes.containsKey(content)) {
      return null;
    }
    return json.createObjectNode().put("actionType", "MATCH_INSTANT_CONNECT").put("actionParam", content);
  }

  /** The contacts of the user as a zip holding contacts.csv. */
  private void contactsZip(HttpExchange exchange, String me) throws IOException {
    StringBuilder csv = new StringBuilder("First name;Last name;Company;Position;E-mail\n");
    for (Connection c : connectionsOf(me)) {
      if ("CONNECTED".equals(c.status)) {
        ObjectNode p = person(c.other(me), me);
        csv.append(String.join(";", p.path("firstName").asText(""), p.path("lastName").asText(""),
            p.path("company").asText(""), p.path("position").asText(""), p.path("email").asText(""))).append('\n');
      }
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("contacts.csv"));
      zip.write(csv.toString().getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"contacts.zip\"");
    LocalServer.send(exchange, 200, "application/zip", bytes.toByteArray());
  }

  /** The v2 user directory, paged by nextToken (an offset), narrowed by searchParam. */
  private void feUsers(HttpExchange exchange) throws IOException {
    String me = myId(exchange);
    Map<String, String> query = query(exchange);
    String search = query.getOrDefault("searchParam", "").toLowerCase(Locale.ROOT);
    int from = Integer.parseInt(query.getOrDefault("nextToken", "0"));
    int perPage = Integer.parseInt(query.getOrDefault("itemsPerPage", "25"));
    List<ObjectNode> users = new ArrayList<>();
    for (String id : userIds()) {
      ObjectNode user = feUser(id);
      String text = (user.path("firstName").asText("") + " " + user.path("lastName").asText("") + " "
          + user.path("company").asText("")).toLowerCase(Locale.ROOT);
      if (!id.equals(me) && text.contains(search)) {
        users.add(user);
      }
    }
    ObjectNode body = json.createObjectNode();
    ArrayNode results = body.putArray("results");
    users.subList(Math.min(from, users.size()), Math.min(from + perPage, users.size())).forEach(results::add);
    if (from + perPage < users.size()) {
      body.put("nextToken", String.valueOf(from + perPage));
    } else {
      body.putNull("nextToken");
    }
    server.sendJson(exchange, body);
  }

  /** The user's connections in the v2 form, all or of one status, or the one with a target. */
  private void feUserConnections(HttpExchange exchange, String user, String target) throws IOException {
    String status = query(exchange).get("status");
    ArrayNode results = json.createArrayNode();
    for (Connection c : connectionsOf(user)) {
      if ((target == null || c.other(user).equals(target)) && (status == null || status.equals(c.status))) {
        results.addObject().put("sourceFeUserId", c.from).put("targetFeUserId", c.to).put("status", c.status)
            .put("chatStatus", "NO_MUTE").put("viewed", c.to.equals(user) ? c.viewedByTo : c.viewedByFrom).put("created", c.created);
      }
    }
    if (target != null) {
      if (results.isEmpty()) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        server.sendJson(exchange, results.get(0));
      }
      return;
    }
    ObjectNode body = json.createObjectNode();
    body.set("results", results);
    body.putNull("nextToken");
    server.sendJson(exchange, body);
  }

  private void invitations(HttpExchange exchange, String userId) throws IOException {
    AccountApi.Account account = server.accounts().accountOf(exchange);
    ObjectNode body = json.createObjectNode();
    ArrayNode results = body.putArray("results");
    if (account != null && account.id.equals(userId)) {
      load();
      synchronized (this) {
        for (Invitation invitation : invitations.values()) {
          if (invitation.data.path("inviteeEmail").asText().equalsIgnoreCase(account.email)) {
            results.add(invitationJson(invitation, account));
          }
        }
      }
    }
    body.putNull("nextToken");
    server.sendJson(exchange, body);
  }

  private void invitation(HttpExchange exchange, String method, String id, String answer) throws IOException {
    AccountApi.Account account = server.accounts().accountOf(exchange);
    Invitation invitation = invitation(id);
    if (invitation == null || account == null
        || !invitation.data.path("inviteeEmail").asText().equalsIgnoreCase(account.email)) {
      LocalServer.send(exchange, 404, null, null);
    } else if (answer == null && "GET".equals(method)) {
      server.sendJson(exchange, invitationJson(invitation, account));
    } else if (answer != null && "POST".equals(method)) {
      if (!"INVITED".equals(invitation.status)) {
        LocalServer.send(exchange, 409, null, null);
        return;
      }
      if (answer.equals("/accept")) {
        invitation.status = "ACCEPTED";
        teams.computeIfAbsent(invitation.data.path("organizationId").asText(), o -> ConcurrentHashMap.newKeySet()).add(account.id);
        // the member's profile names the team's organization from now on
        ArrayNode organizations = account.profile.has("organizations") ? (ArrayNode) account.profile.get("organizations") : account.profile.putArray("organizations");
        organizations.addObject().put("id", invitation.data.path("organizationId").asText());
      } else {
        invitation.status = "DECLINED";
      }
      LocalServer.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    } else {
      LocalServer.send(exchange, 405, null, null);
    }
  }

  private ObjectNode invitationJson(Invitation invitation, AccountApi.Account invitee) {
    ObjectNode node = json.createObjectNode().put("id", invitation.id).put("topic", "oad27")
        .put("organizationId", invitation.data.path("organizationId").asText())
        .put("inviterId", invitation.data.path("inviterId").asText()).put("inviteeUserId", invitee.id)
        .put("role", invitation.data.path("role").asText("member"))
        .put("sentAt", "2027-04-01T09:00:00Z").put("updatedAt", Instant.now().toString()).put("status", invitation.status);
    node.set("permissions", invitation.data.path("permissions"));
    node.set("resolvedPermissions", invitation.data.path("permissions"));
    return node;
  }

  // ---- users ----

  /** The made-up participants' ids, then the accounts'. */
  private List<String> userIds() {
    load();
    List<String> ids = new ArrayList<>(participants.keySet());
    ids.addAll(server.accounts().ids());
    return ids;
  }

  /** A user's profile as the match API sends it, with the connection status as seen by me. */
  private ObjectNode person(String id, String me) {
    load();
    ObjectNode source = participants.get(id);
    if (source == null) {
      AccountApi.Account account = server.accounts().accountById(id);
      if (account == null) {
        return null;
      }
      source = account.profile;
    }
    ObjectNode person = source.deepCopy();
    person.remove("requests");
    person.remove("qrCode");
    person.put("id", id).put("matchActive", true);
    String name = (person.path("firstName").asText("") + " " + person.path("lastName").asText("")).trim();
    person.put("displayName", name.isEmpty() ? person.path("email").asText("") : name);
    Connection c = connection(me, id);
    String status = "UNRELATED";
    boolean viewed = true;
    if (c != null) {
      switch (c.status) {
        case "CONNECTED": status = "CONNECTED"; viewed = c.from.equals(me) ? c.viewedByFrom : c.viewedByTo; break;
        case "IGNORED": status = c.to.equals(me) ? "IGNORED" : "REQUESTED"; break;
        default: status = c.from.equals(me) ? "REQUESTED" : "OPENREQUEST"; viewed = !c.to.equals(me) || c.viewedByTo;
      }
      person.put("created", c.created);
    }
    person.put("myConnectionStatus", status).put("myConnectionViewed", viewed);
    return person;
  }

  /** A user in the v2 directory's form. */
  private ObjectNode feUser(String id) {
    ObjectNode person = person(id, "");
    if (person == null) {
      return null;
    }
    ObjectNode user = json.createObjectNode().put("id", id).put("networkingActive", true).put("networkingReady", true);
    for (String field : new String[] {"email", "firstName", "lastName", "company", "position", "city", "countryCode", "phone"}) {
      if (person.hasNonNull(field)) {
        user.set(field, person.get(field));
      }
    }
    if (person.has("languages")) {
      user.set("languages", person.get("languages"));
    }
    return user;
  }

  private synchronized List<Connection> connectionsOf(String user) {
    seed();
    List<Connection> result = new ArrayList<>();
    for (Connection c : connections) {
      if (c.from.equals(user) || c.to.equals(user)) {
        result.add(c);
      }
    }
    return result;
  }

  private synchronized void markViewed(String me, String other) {
    Connection c = connection(me, other);
    if (c != null) {
      if (c.to.equals(me)) c.viewedByTo = true;
      if (c.from.equals(me)) c.viewedByFrom = true;
    }
  }

  /** The made-up participants' requests to the accounts that exist now, each once. */
  private final Set<String> seeded = ConcurrentHashMap.newKeySet();

  private synchronized void seed() {
    load();
    for (ObjectNode p : participants.values()) {
      for (JsonNode email : p.path("requests")) {
        AccountApi.Account account = server.accounts().account(email.asText());
        if (account != null && seeded.add(p.path("id").asText() + "|" + account.id)) {
          connections.add(new Connection(p.path("id").asText(), account.id));
        }
      }
    }
  }

  private synchronized void load() {
    if (loaded) {
      return;
    }
    loaded = true;
    try {
      JsonNode data = json.readTree(server.dataFile("backend/networking.json").toFile());
      for (JsonNode p : data.path("participants")) {
        participants.put(p.path("id").asText(), (ObjectNode) p);
        if (p.hasNonNull("qrCode")) {
          qrCodes.put(p.path("qrCode").asText(), p.path("id").asText());
        }
      }
      for (JsonNode v : data.path("visitors")) {
        visitors.put(v.path("email").asText().toLowerCase(Locale.ROOT), v);
      }
      for (JsonNode t : data.path("teams")) {
        Set<String> members = ConcurrentHashMap.newKeySet();
        t.path("members").forEach(member -> members.add(member.asText()));
        teams.put(t.path("organizationId").asText(), members);
        if (t.has("serviceKeys")) {
          serviceKeys.put(t.path("organizationId").asText(), t.get("serviceKeys"));
        }
      }
      for (JsonNode i : data.path("invitations")) {
        invitations.put(i.path("id").asText(), new Invitation(i.path("id").asText(), i));
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- helpers ----

  private ObjectNode group(int group, ObjectNode person) {
    ObjectNode item = json.createObjectNode().put("group", group);
    item.set("sotUser", person);
    return item;
  }

  /** One page (page from 0, itemsPerPage) of the items whose name contains searchString. */
  private void sendItems(HttpExchange exchange, List<ObjectNode> items, String me) throws IOException {
    Map<String, String> query = query(exchange);
    String search = query.getOrDefault("searchString", "").toLowerCase(Locale.ROOT);
    int page = Integer.parseInt(query.getOrDefault("page", "0"));
    int perPage = Integer.parseInt(query.getOrDefault("itemsPerPage", "25"));
    List<ObjectNode> found = new ArrayList<>();
    int unviewed = 0;
    for (ObjectNode item : items) {
      if (item.path("sotUser").path("displayName").asText("").toLowerCase(Locale.ROOT).contains(search)) {
        found.add(item);
      }
      if (!item.path("sotUser").path("myConnectionViewed").asBoolean(true)) {
        unviewed++;
      }
    }
    ObjectNode body = json.createObjectNode();
    ArrayNode list = body.putArray("items");
    found.subList(Math.min(page * perPage, found.size()), Math.min((page + 1) * perPage, found.size())).forEach(list::add);
    body.put("page", page).put("itemsPerPage", perPage).put("totalUnviewedConnections", unviewed)
        .put("hasNextPage", (page + 1) * perPage < found.size());
    server.sendJson(exchange, body);
  }

  /** The account id of the path when the request's device is signed in to it; else answers 403 and gives null. */
  private String own(HttpExchange exchange, String profileId) throws IOException {
    AccountApi.Account account = server.accounts().accountOf(exchange);
    if (account == null || !account.id.equals(profileId)) {
      LocalServer.send(exchange, 403, null, null);
      return null;
    }
    seed();
    return account.id;
  }

  private String myId(HttpExchange exchange) {
    AccountApi.Account account = server.accounts().accountOf(exchange);
    return account == null ? null : account.id;
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> result = new java.util.HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return result;
  }
}
