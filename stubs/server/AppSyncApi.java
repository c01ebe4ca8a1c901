// Stand-in for the AWS AppSync GraphQL API that the app reaches through Amplify (app.api2.AmplifyApi), part
// of the local server (POST graphql; res/raw/amplify_configuration.json points Amplify at app.serverUrl).
// It parses each request's GraphQL document and answers it from an in-memory store of objects by type,
// written by mutations and seeded from data/backend/appsync.json: createX/updateX/deleteX write an object
// of type X, getX(id) reads one back, listXs(filter) and index queries (xsByKey(key: ...)) list them with
// the arguments and the Model*FilterInput filter the request gives, paged by limit/nextToken. Selections
// follow relations: a field with `items` lists the objects of the related type that point back at the
// object (members, participants, ...), another object field is the object named by `<field>Id`. A few
// operations of the backend's own resolvers (conversations by members, calendar entries with their
// participants, busy times) have their own cases below. Requests need a token this server signed
// (header Authorization, as the Lambda authorizer checks). Subscriptions are answered over AppSync's
// realtime WebSocket protocol (AppSyncRealtime), with what a mutation creates or updates.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppSyncApi {

  private static final Pattern WRITE = Pattern.compile("(create|update|delete)([A-Z]\\w*)");
  private static final Pattern GET = Pattern.compile("get([A-Z]\\w*)");
  private static final Pattern LIST = Pattern.compile("list([A-Z]\\w*)");
  private static final Pattern INDEX = Pattern.compile("([a-z]\\w*?)By[A-Z]\\w*");
  private static final Pattern ON_WRITE = Pattern.compile("on(Create|Update|Delete)([A-Z]\\w*)|on([A-Z]\\w*?)(Created|Updated|Deleted)");
  private static final Set<String> PAGING = Set.of("limit", "nextToken", "sortDirection", "filter");
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

  /** Relations whose field does not name the related type: "Type.field" -> "RelatedType.fieldPointingBack". */
  private static final Map<String, String> HAS_MANY = Map.of(
      "Conversation.members", "UserConversation.conversationId",
      "CalendarEntry.participants", "CalendarEntryParticipation.calendarEntryId");
  /** The sort key of an index query, where it is not createdAt. */
  private static final Map<String, String> SORT_KEYS = Map.of(
      "userConversationsByUser", "mostRecentMessageCreatedAt",
      "calendarEntryParticipationByUserSorted", "start",
      "calendarEntryParticipationByUserAndStatusSorted", "start");

  private final LocalServer server;
  private final ObjectMapper json = new ObjectMapper();
  /** The objects by type, then by id, in the order written. */
  private final Map<String, Map<String, ObjectNode>> store = new LinkedHashMap<>();
  /** The subscriptions open on realtime connections. */
  final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

  /** The realtime WebSocket endpoint of the subscriptions, or null where it could not start. */
  private final AppSyncRealtime realtime;

  AppSyncApi(LocalServer server) {
    this.server = server;
    AppSyncRealtime started = null;
    try {
      started = new AppSyncRealtime(server, this);
    } catch (IOException e) {
      System.err.println("AppSync realtime endpoint not started: " + e);
    }
    realtime = started;
    Path seed = server.dataFile("backend/appsync.json");
    if (Files.isRegularFile(seed)) {
      try {
        json.readTree(seed.toFile()).fields().forEachRemaining(type -> {
          for (JsonNode object : type.getValue()) {
            table(type.getKey()).put(object.path("id").asText(), (ObjectNode) object.deepCopy());
          }
        });
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  boolean route(HttpExchange exchange, String method, String path) throws IOException {
    if (!"POST".equals(method) || !path.endsWith("/graphql")) {
      return false;
    }
    if (server.deviceOfToken(exchange.getRequestHeaders().getFirst("Authorization")) == null) {
      ObjectNode body = json.createObjectNode();
      body.putArray("errors").addObject().put("errorType", "UnauthorizedException").put("message", "You are not authorized to make this call.");
      LocalServer.send(exchange, 401, "application/json; charset=utf-8", json.writeValueAsBytes(body));
      return true;
    }
    JsonNode request = server.readBody(exchange);
    server.sendJson(exchange, execute(request.path("query").asText(), request.path("variables")));
    return true;
  }

  /** Runs a query or mutation, as the app's requests and a test's made-up other user send them; answers {data} or {errors}. */
  public synchronized ObjectNode execute(String document, JsonNode variables) {
    ObjectNode response = json.createObjectNode();
    try {
      Operation operation = new Parser(document).operation();
      ObjectNode data = response.putObject("data");
      for (Field field : operation.fields) {
        Resolved result = resolve(operation.type, field, field.arguments(variables));
        data.set(field.alias, project(result.value, result.type, field.selection, variables));
      }
    } catch (RuntimeException e) {
      response.putNull("data");
      response.putArray("errors").addObject().put("errorType", e.getClass().getSimpleName()).put("message", String.valueOf(e.getMessage()));
    }
    return response;
  }

  /** The trust store (PKCS12, password "localserver") with the realtime endpoint's certificate, for the host to trust; null without one. */
  public String trustStore() {
    return realtime == null ? null : realtime.trustStore().toString();
  }

  void stop() {
    if (realtime != null) {
      realtime.stop();
    }
  }

  /** The stored objects of a type (a copy), e.g. for a test's look at the server. */
  public synchronized List<ObjectNode> objects(String type) {
    List<ObjectNode> result = new ArrayList<>();
    table(type).values().forEach(o -> result.add(o.deepCopy()));
    return result;
  }

  // ---- resolvers ----

  private record Resolved(JsonNode value, String type) {}

  private Resolved resolve(String operationType, Field field, ObjectNode args) {
    String name = field.name;
    Matcher m;
    switch (name) {
      case "getConversationsByMembers": return conversationsByMembers(args);
      case "userBusyTimes": return busyTimes(args);
      case "createCalendarEntryWithParticipants":
      case "updateCalendarEntryWithParticipants": return calendarEntryWithParticipants(args.path("input"));
      default: break;
    }
    if ("mutation".equals(operationType) && (m = WRITE.matcher(name)).matches()) {
      return new Resolved(write(m.group(1), m.group(2), args.path("input")), m.group(2));
    }
    if ((m = GET.matcher(name)).matches()) {
      String type = m.group(1);
      return new Resolved(table(type).get(args.path("id").asText()), type);
    }
    if ((m = LIST.matcher(name)).matches() || (m = INDEX.matcher(name)).matches()) {
      String type = singular(capitalize(m.group(1)));
      List<ObjectNode> all = new ArrayList<>(table(type).values());
      Predicate<JsonNode> keys = o -> true;
      String sortKey = SORT_KEYS.getOrDefault(name, "createdAt");
      for (Iterator<Map.Entry<String, JsonNode>> it = args.fields(); it.hasNext(); ) {
        Map.Entry<String, JsonNode> arg = it.next();
        if (PAGING.contains(arg.getKey()) || arg.getValue().isNull()) {
          continue;
        }
        Predicate<JsonNode> key = arg.getValue().isObject()
            ? o -> condition(value(o, arg.getKey()), arg.getValue())
            : o -> equal(value(o, arg.getKey()), arg.getValue());
        keys = keys.and(key);
      }
      return new Resolved(page(all, keys.and(o -> filter(o, args.path("filter"))), sortKey, args), type);
    }
    throw new IllegalArgumentException("Unknown field '" + name + "' on type " + capitalize(operationType));
  }

  /** A generic write: create stores the input (with id and times), update merges its non-null values into the stored object, delete removes it. */
  private ObjectNode write(String kind, String type, JsonNode input) {
    Map<String, ObjectNode> table = table(type);
    String now = TIME.format(Instant.now());
    ObjectNode object;
    switch (kind) {
      case "create":
        object = input.deepCopy();
        if (!object.hasNonNull("id")) {
          object.put("id", UUID.randomUUID().toString());
        }
        if (!object.hasNonNull("createdAt")) {
          object.put("createdAt", now);
        }
        object.put("updatedAt", now);
        table.put(object.get("id").asText(), object);
        break;
      case "update":
        object = table.get(input.path("id").asText());
        if (object == null) {
          throw new IllegalStateException("The conditional request failed (no " + type + " " + input.path("id").asText() + ")");
        }
        input.fields().forEachRemaining(f -> { if (!f.getValue().isNull()) object.set(f.getKey(), f.getValue()); }); // the input's values
        object.put("updatedAt", now);
        break;
      default:
        object = table.remove(input.path("id").asText());
        if (object == null) {
          throw new IllegalStateException("The conditional request failed (no " + type + " " + input.path("id").asText() + ")");
        }
        String deleted = object.get("id").asText();
        if ("CalendarEntry".equals(type)) { // its participations go with it
          table("CalendarEntryParticipation").values().removeIf(p -> p.path("calendarEntryId").asText().equals(deleted));
        }
    }
    if ("create".equals(kind) && "Message".equals(type)) {
      messageCreated(object);
    }
    publish(kind, type, object);
    return object;
  }

  /** A new message is its conversation's most recent one, for each member's conversation list and unread mark. */
  private void messageCreated(ObjectNode message) {
    String conversationId = message.path("conversationId").asText();
    ObjectNode conversation = table("Conversation").get(conversationId);
    if (conversation != null) {
      conversation.put("mostRecentMessage", message.path("content").asText());
    }
    for (ObjectNode member : table("UserConversation").values()) {
      if (member.path("conversationId").asText().equals(conversationId)) {
        member.put("mostRecentMessageCreatedAt", message.path("createdAt").asText());
        if (member.path("userId").asText().equals(message.path("authorId").asText())) {
          member.put("lastReadMessageCreatedAt", message.path("createdAt").asText());
        }
      }
    }
  }

  /** The conversations that both users are members of. */
  private Resolved conversationsByMembers(ObjectNode args) {
    Predicate<JsonNode> both = c -> isMember(c, args.path("memberId1").asText()) && isMember(c, args.path("memberId2").asText());
    return new Resolved(page(new ArrayList<>(table("Conversation").values()), both, "createdAt", args), "Conversation");
  }

  private boolean isMember(JsonNode conversation, String userId) {
    return table("UserConversation").values().stream().anyMatch(m ->
        m.path("conversationId").asText().equals(conversation.path("id").asText()) && m.path("userId").asText().equals(userId));
  }

  /**
   * A calendar entry and its participations: the organizer's is accepted, the others' take the input's status
   * (else requested); an update keeps the participations of those still invited and moves their start.
   */
  private Resolved calendarEntryWithParticipants(JsonNode input) {
    ObjectNode entry = input.deepCopy();
    JsonNode others = entry.remove("otherParticipantIds");
    JsonNode all = entry.remove("participantIds");
    JsonNode status = entry.remove("status");
    boolean update = input.hasNonNull("id") && table("CalendarEntry").containsKey(input.get("id").asText());
    ObjectNode stored = write(update ? "update" : "create", "CalendarEntry", entry);
    String entryId = stored.get("id").asText();
    List<String> userIds = new ArrayList<>();
    userIds.add(stored.path("userId").asText());
    for (JsonNode id : all != null && !all.isNull() ? all : others != null && !others.isNull() ? others : json.createArrayNode()) {
      if (!userIds.contains(id.asText())) {
        userIds.add(id.asText());
      }
    }
    Map<String, ObjectNode> participations = table("CalendarEntryParticipation");
    participations.values().removeIf(p -> p.path("calendarEntryId").asText().equals(entryId) && !userIds.contains(p.path("userId").asText()));
    for (String userId : userIds) {
      ObjectNode existing = participations.values().stream()
          .filter(p -> p.path("calendarEntryId").asText().equals(entryId) && p.path("userId").asText().equals(userId)).findFirst().orElse(null);
      ObjectNode participation = existing != null ? existing.deepCopy() : json.createObjectNode()
          .put("calendarEntryId", entryId).put("userId", userId)
          .put("status", userId.equals(stored.path("userId").asText()) ? "ACCEPTED"
              : status != null && !status.isNull() ? status.asText() : "REQUESTED");
      participation.put("start", stored.path("start").asText());
      write(existing != null ? "update" : "create", "CalendarEntryParticipation", participation);
    }
    return new Resolved(stored, "CalendarEntry");
  }

  /** A user's busy times between start and end: the entries they take part in (not declined) and the stored UserBusyTime objects. */
  private Resolved busyTimes(ObjectNode args) {
    String userId = args.path("userId").asText();
    String from = args.path("start").asText();
    String to = args.path("end").asText();
    List<ObjectNode> times = new ArrayList<>();
    for (ObjectNode p : table("CalendarEntryParticipation").values()) {
      ObjectNode entry = table("CalendarEntry").get(p.path("calendarEntryId").asText());
      if (entry != null && p.path("userId").asText().equals(userId) && !"DECLINED".equals(p.path("status").asText())) {
        times.add(json.createObjectNode().put("userId", userId).put("start", entry.path("start").asText()).put("end", entry.path("end").asText()));
      }
    }
    table("UserBusyTime").values().stream().filter(t -> t.path("userId").asText().equals(userId)).forEach(times::add);
    Predicate<JsonNode> overlaps = t -> instant(t.path("start").asText()).isBefore(instant(to)) && instant(t.path("end").asText()).isAfter(instant(from));
    return new Resolved(page(times, overlaps, "start", args), "UserBusyTime");
  }

  // ---- lists, filters, projection ----

  /** The objects that match, sorted by the key (sortDirection, ASC unless DESC), one page of limit from nextToken (an offset). */
  private ObjectNode page(List<ObjectNode> objects, Predicate<JsonNode> match, String sortKey, ObjectNode args) {
    List<ObjectNode> matching = new ArrayList<>();
    objects.stream().filter(match).forEach(matching::add);
    Comparator<ObjectNode> order = Comparator.comparing(o -> o.path(sortKey).asText(""));
    matching.sort("DESC".equals(args.path("sortDirection").asText()) ? order.reversed() : order);
    int from = args.hasNonNull("nextToken") ? Integer.parseInt(args.get("nextToken").asText()) : 0;
    int limit = args.hasNonNull("limit") ? args.get("limit").asInt() : 100;
    int to = Math.min(matching.size(), from + limit);
    ObjectNode result = json.createObjectNode();
    ArrayNode items = result.putArray("items");
    for (int i = Math.min(from, to); i < to; i++) {
      items.add(matching.get(i));
    }
    if (to < matching.size()) {
      result.put("nextToken", String.valueOf(to));
    } else {
      result.putNull("nextToken");
    }
    return result;
  }

  /** A Model*FilterInput: each field's conditions, and/or/not. */
  private boolean filter(JsonNode object, JsonNode filter) {
    if (filter == null || !filter.isObject()) {
      return true;
    }
    for (Iterator<Map.Entry<String, JsonNode>> it = filter.fields(); it.hasNext(); ) {
      Map.Entry<String, JsonNode> e = it.next();
      JsonNode v = e.getValue();
      if (v.isNull()) {
        continue; // a condition the request leaves out
      }
      boolean ok;
      switch (e.getKey()) {
        case "and": ok = true; for (JsonNode f : v) ok &= filter(object, f); break;
        case "or": ok = !v.elements().hasNext(); for (JsonNode f : v) ok |= filter(object, f); break;
        case "not": ok = !filter(object, v); break;
        default: ok = condition(value(object, e.getKey()), v);
      }
      if (!ok) {
        return false;
      }
    }
    return true;
  }

  /** A field's conditions (eq, ne, lt, le, gt, ge, between, beginsWith, contains, notContains, attributeExists). */
  private boolean condition(JsonNode value, JsonNode conditions) {
    for (Iterator<Map.Entry<String, JsonNode>> it = conditions.fields(); it.hasNext(); ) {
      Map.Entry<String, JsonNode> c = it.next();
      JsonNode x = c.getValue();
      if (x.isNull()) {
        continue;
      }
      boolean ok;
      switch (c.getKey()) {
        case "eq": ok = equal(value, x); break;
        case "ne": ok = !equal(value, x); break;
        case "lt": ok = compare(value, x) < 0; break;
        case "le": ok = compare(value, x) <= 0; break;
        case "gt": ok = compare(value, x) > 0; break;
        case "ge": ok = compare(value, x) >= 0; break;
        case "between": ok = compare(value, x.get(0)) >= 0 && compare(value, x.get(1)) <= 0; break;
        case "beginsWith": ok = value != null && value.asText().startsWith(x.asText()); break;
        case "contains": ok = contains(value, x); break;
        case "notContains": ok = !contains(value, x); break;
        case "attributeExists": ok = (value != null && !value.isNull()) == x.asBoolean(); break;
        default: ok = true;
      }
      if (!ok) {
        return false;
      }
    }
    return true;
  }

  /** A field of the object; a key that is no field but joins several (userIdStatus) is their values joined. */
  private static JsonNode value(JsonNode object, String key) {
    if (object.has(key)) {
      return object.get(key);
    }
    for (int i = 1; i < key.length(); i++) {
      if (Character.isUpperCase(key.charAt(i))) {
        String head = key.substring(0, i);
        String tail = Character.toLowerCase(key.charAt(i)) + key.substring(i + 1);
        if (object.hasNonNull(head)) {
          JsonNode rest = value(object, tail);
          if (rest != null && !rest.isNull()) {
            return JsonNodeFactory.instance.textNode(object.get(head).asText() + rest.asText());
          }
        }
      }
    }
    return null;
  }

  private static boolean equal(JsonNode value, JsonNode x) {
    return value != null && !value.isNull() && (value.isNumber() && x.isNumber() ? value.asDouble() == x.asDouble() : value.asText().equals(x.asText()));
  }

  private static int compare(JsonNode value, JsonNode x) {
    if (value == null || value.isNull()) {
      return -1;
    }
    return value.isNumber() && x.isNumber() ? Double.compare(value.asDouble(), x.asDouble()) : value.asText().compareTo(x.asText());
  }

  private static boolean contains(JsonNode value, JsonNode x) {
    if (value == null || value.isNull()) {
      return false;
    }
    if (value.isArray()) {
      for (JsonNode v : value) if (equal(v, x)) return true;
      return false;
    }
    return value.asText().contains(x.asText());
  }

  /** The selected fields of a value of the type, relations followed. */
  private JsonNode project(JsonNode value, String type, List<Field> selection, JsonNode variables) {
    if (value == null || value.isNull() || selection == null) {
      return value == null ? NullNode.getInstance() : value;
    }
    if (value.isArray()) {
      ArrayNode list = json.createArrayNode();
      value.forEach(v -> list.add(project(v, type, selection, variables)));
      return list;
    }
    ObjectNode result = json.createObjectNode();
    for (Field field : selection) {
      JsonNode v = value.get(field.name);
      String fieldType = type;
      if ("__typename".equals(field.name)) {
        v = JsonNodeFactory.instance.textNode(type);
      } else if ("items".equals(field.name)) {
        fieldType = type;
      } else if (field.selection != null && (v == null || v.isNull())) {
        String relation = HAS_MANY.get(type + "." + field.name);
        boolean many = relation != null || field.selection.stream().anyMatch(f -> "items".equals(f.name));
        if (many) {
          String[] target = relation != null ? relation.split("\\.") : new String[] {singular(capitalize(field.name)), lowerFirst(type) + "Id"};
          String id = value.path("id").asText();
          v = page(new ArrayList<>(table(target[0]).values()), o -> o.path(target[1]).asText().equals(id), "createdAt", field.arguments(variables));
          fieldType = target[0];
        } else {
          fieldType = capitalize(field.name);
          v = lookup(fieldType, value.path(field.name + "Id").asText(null));
        }
      } else if (field.selection != null) {
        fieldType = capitalize(field.name);
      }
      result.set(field.alias, field.selection == null ? (v == null ? NullNode.getInstance() : v) : project(v, fieldType, field.selection, variables));
    }
    return result;
  }

  /** A stored object by type and id; a User that is not stored is the account of that id (AccountApi), named from its profile. */
  private JsonNode lookup(String type, String id) {
    if (id == null) {
      return null;
    }
    ObjectNode object = table(type).get(id);
    if (object == null && "User".equals(type)) {
      AccountApi.Account account = server.accounts().accountById(id);
      if (account != null) {
        String name = (account.profile.path("firstName").asText("") + " " + account.profile.path("lastName").asText("")).trim();
        object = json.createObjectNode().put("id", id).put("name", name.isEmpty() ? account.email : name);
        object.set("pictureUrl", NullNode.getInstance());
      }
    }
    return object;
  }

  private Map<String, ObjectNode> table(String type) {
    return store.computeIfAbsent(type, t -> new LinkedHashMap<>());
  }

  private static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  private static String lowerFirst(String s) {
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  /** The type a plural field or list names: Messages -> Message, CalendarEntries -> CalendarEntry. */
  private static String singular(String s) {
    if (s.endsWith("ies")) return s.substring(0, s.length() - 3) + "y";
    if (s.endsWith("s")) return s.substring(0, s.length() - 1);
    return s;
  }

  private static Instant instant(String time) {
    return java.time.OffsetDateTime.parse(time).toInstant();
  }

  // ---- subscriptions ----

  /** A subscription of a realtime connection: its root field with arguments, delivered through send. */
  static final class Subscription {
    final String id;
    final Field field;
    final ObjectNode arguments;
    final java.util.function.Consumer<String> send;

    Subscription(String id, Field field, ObjectNode arguments, java.util.function.Consumer<String> send) {
      this.id = id;
      this.field = field;
      this.arguments = arguments;
      this.send = send;
    }
  }

  /** The root fields (e.g. onMessageCreated) of the subscriptions open on realtime connections. */
  public List<String> subscribed() {
    return subscriptions.stream().map(s -> s.field.name).collect(java.util.stream.Collectors.toList());
  }

  /** Opens a subscription for a start message's document (AppSyncRealtime); null when it names no subscription. */
  synchronized Subscription subscribe(String id, String document, JsonNode variables, java.util.function.Consumer<String> send) {
    Operation operation = new Parser(document).operation();
    if (!"subscription".equals(operation.type) || operation.fields.isEmpty()) {
      return null;
    }
    Field field = operation.fields.get(0);
    Subscription subscription = new Subscription(id, field, field.arguments(variables), send);
    subscriptions.add(subscription);
    return subscription;
  }

  /** Hands a written object to the subscriptions of that write (onCreateX / onXCreated ...) whose arguments it matches. */
  private void publish(String kind, String type, ObjectNode object) {
    for (Subscription s : subscriptions) {
      Matcher m = ON_WRITE.matcher(s.field.name);
      if (!m.matches()) {
        continue;
      }
      String subscribedKind = m.group(1) != null ? m.group(1) : m.group(4).substring(0, m.group(4).length() - 1);
      String subscribedType = m.group(2) != null ? m.group(2) : m.group(3);
      if (!subscribedType.equals(type) || !subscribedKind.equalsIgnoreCase(kind)) {
        continue;
      }
      boolean matches = true;
      for (Iterator<Map.Entry<String, JsonNode>> it = s.arguments.fields(); it.hasNext(); ) {
        Map.Entry<String, JsonNode> a = it.next();
        matches &= a.getValue().isNull() || (a.getValue().isObject() ? filter(object, a.getValue()) : equal(object.get(a.getKey()), a.getValue()));
      }
      if (matches) {
        ObjectNode message = json.createObjectNode().put("id", s.id).put("type", "data");
        ObjectNode value = project(object, type, s.field.selection, json.createObjectNode()).deepCopy();
        if (s.field.selection != null && s.field.selection.stream().anyMatch(f -> "isSent".equals(f.name)) && value.path("isSent").isNull()) {
          value.put("isSent", true);
        }
        message.putObject("payload").putObject("data").set(s.field.alias, value);
        s.send.accept(message.toString());
      }
    }
  }

  // ---- GraphQL documents ----

  /** An operation: its type (query, mutation, subscription) and root fields. */
  static final class Operation {
    String type = "query";
    final List<Field> fields = new ArrayList<>();
  }

  /** A field: alias, name, arguments (values with $variables unresolved) and sub-selection (null for a leaf). */
  static final class Field {
    String alias;
    String name;
    final Map<String, Object> arguments = new LinkedHashMap<>();
    List<Field> selection;

    /** The arguments with the request's variables put in. */
    ObjectNode arguments(JsonNode variables) {
      ObjectNode result = JsonNodeFactory.instance.objectNode();
      arguments.forEach((k, v) -> result.set(k, resolveValue(v, variables)));
      return result;
    }

    private static JsonNode resolveValue(Object v, JsonNode variables) {
      if (v instanceof Variable) {
        JsonNode value = variables == null ? null : variables.get(((Variable) v).name);
        return value == null ? NullNode.getInstance() : value;
      }
      if (v instanceof Map) {
        ObjectNode o = JsonNodeFactory.instance.objectNode();
        ((Map<?, ?>) v).forEach((k, x) -> o.set((String) k, resolveValue(x, variables)));
        return o;
      }
      if (v instanceof List) {
        ArrayNode a = JsonNodeFactory.instance.arrayNode();
        ((List<?>) v).forEach(x -> a.add(resolveValue(x, variables)));
        return a;
      }
      return (JsonNode) v;
    }
  }

  record Variable(String name) {}

  /** A parser for the executable documents the app sends: one operation, fields with arguments, aliases and selections. */
  static final class Parser {
    private static final Pattern TOKEN = Pattern.compile(
        "\\s*(?:#[^\\n]*\\s*)*(\\.\\.\\.|[{}()\\[\\]:!$=@]|-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?|\"(?:[^\"\\\\]|\\\\.)*\"|[_A-Za-z]\\w*)");
    private final List<String> tokens = new ArrayList<>();
    private int pos;

    Parser(String document) {
      Matcher m = TOKEN.matcher(document.replace(',', ' '));
      int end = 0;
      while (m.find() && m.start() == end) {
        tokens.add(m.group(1));
        end = m.end();
      }
      if (!document.substring(end).replace(',', ' ').isBlank()) {
        throw new IllegalArgumentException("Syntax error at: " + document.substring(end, Math.min(document.length(), end + 20)));
      }
    }

    Operation operation() {
      Operation operation = new Operation();
      if (!"{".equals(peek())) {
        operation.type = next();
        if (!"(".equals(peek()) && !"{".equals(peek())) {
          next(); // the operation's name
        }
        if ("(".equals(peek())) {
          skipBalanced("(", ")"); // variable definitions
        }
      }
      operation.fields.addAll(selection());
      return operation;
    }

    private List<Field> selection() {
      expect("{");
      List<Field> fields = new ArrayList<>();
      while (!"}".equals(peek())) {
        Field field = new Field();
        field.name = next();
        field.alias = field.name;
        if (":".equals(peek())) {
          next();
          field.name = next();
        }
        if ("(".equals(peek())) {
          next();
          while (!")".equals(peek())) {
            String name = next();
            expect(":");
            field.arguments.put(name, value());
          }
          next();
        }
        while ("@".equals(peek())) { // directives: ignored
          next();
          next();
          if ("(".equals(peek())) skipBalanced("(", ")");
        }
        if ("{".equals(peek())) {
          field.selection = selection();
        }
        fields.add(field);
      }
      next();
      return fields;
    }

    private Object value() {
      String t = next();
      switch (t) {
        case "$": return new Variable(next());
        case "[": {
          List<Object> list = new ArrayList<>();
          while (!"]".equals(peek())) list.add(value());
          next();
          return list;
        }
        case "{": {
          Map<String, Object> object = new LinkedHashMap<>();
          while (!"}".equals(peek())) {
            String name = next();
            expect(":");
            object.put(name, value());
          }
          next();
          return object;
        }
        case "true": case "false": return JsonNodeFactory.instance.booleanNode(Boolean.parseBoolean(t));
        case "null": return NullNode.getInstance();
        default:
          if (t.startsWith("\"")) {
            try {
              return new ObjectMapper().readTree(t);
            } catch (IOException e) {
              throw new IllegalArgumentException(e);
            }
          }
          if (Character.isDigit(t.charAt(0)) || t.startsWith("-")) {
            return t.contains(".") || t.contains("e") || t.contains("E")
                ? JsonNodeFactory.instance.numberNode(Double.parseDouble(t))
                : JsonNodeFactory.instance.numberNode(Long.parseLong(t));
          }
          return JsonNodeFactory.instance.textNode(t); // an enum value
      }
    }

    private void skipBalanced(String open, String close) {
      int depth = 0;
      do {
        String t = next();
        if (open.equals(t)) depth++;
        if (close.equals(t)) depth--;
      } while (depth > 0);
    }

    private String peek() {
      if (pos >= tokens.size()) throw new IllegalArgumentException("Unexpected end of the document");
      return tokens.get(pos);
    }

    private String next() {
      String t = peek();
      pos++;
      return t;
    }

    private void expect(String t) {
      if (!t.equals(next())) throw new IllegalArgumentException("Expected '" + t + "' at token " + pos);
    }
  }

  static byte[] utf8(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }
}
