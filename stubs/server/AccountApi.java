// Stand-in for the backend's accounts and sign-in, part of the local server: it keeps
// the accounts registered in memory. Registering an e-mail address (POST profile) creates the
// account, or finds it, and "mails" a fresh activation code: the mails are kept in an outbox that
// GET mailbox/{e-mail} shows, as the user's mail program would. The right code connects the app
// device to the account (its tokens then carry the account's id as sotUserId), a wrong one is
// refused (401 wrongToken). Logout and the start of an account deletion sign the device out; the
// own profile is updated, read, and given or relieved of its picture from the requests. The user's
// consents to the consent documents (v2 API: consentdocument, feuser/{id}/consent) are kept with
// the account, each as the signed-in user last gave it.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountApi {

  private static final Pattern REGISTER = Pattern.compile(".*/profile/?");
  private static final Pattern CONNECT = Pattern.compile(".*/profile/([^/]+)/connection");
  private static final Pattern LOGOUT = Pattern.compile(".*/profile/([^/]+)/logout");
  private static final Pattern PROFILE = Pattern.compile(".*/profile/([^/]+)");
  private static final Pattern OWN_PROFILE = Pattern.compile(".*/profile/([^/]+)/targetProfile/([^/]+)");
  private static final Pattern LOGO = Pattern.compile(".*/profile/([^/]+)/logo");
  private static final Pattern LOGO_FILE = Pattern.compile("/profilelogo/([^/]+)/([0-9]+)\\.jpg");
  private static final Pattern DELETION = Pattern.compile(".*/user/([^/]+)/initdeletion");
  private static final Pattern DATA_PRIVACY = Pattern.compile(".*/dataprivacy");
  private static final Pattern MAILBOX = Pattern.compile("/mailbox/([^/]+)");
  private static final Pattern CONSENT_DOCS_V2 = Pattern.compile(".*/v2/consentdocument/topic/[^/]+/consentdocument");
  private static final Pattern USER_CONSENTS = Pattern.compile(".*/v2/consent/topic/[^/]+/feuser/([^/]+)/consent(?:/([^/]+))?");

  /** One registered account. */
  public static final class Account {
    public final String id;
    public final String email;
    /** The code of the last activation mail, until it is used. */
    volatile String code;
    public volatile boolean activated;
    public volatile boolean deletionRequested;
    /** The profile as the app last sent it (MatchPersonJson's fields). */
    public final ObjectNode profile;
    volatile byte[] logo;
    final List<String> acceptedDocs = new ArrayList<>();
    /** The user's consent (true = accepted) by consent document id. */
    public final Map<String, Boolean> consents = new ConcurrentHashMap<>();

    Account(String id, String email, ObjectNode profile) {
      this.id = id;
      this.email = email;
      this.profile = profile;
    }
  }

  private final LocalServer server;
  private final ObjectMapper json = new ObjectMapper();
  private final SecureRandom random = new SecureRandom();
  private final AtomicInteger ids = new AtomicInteger();
  private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
  private final Map<String, Account> byId = new ConcurrentHashMap<>();
  /** The account signed in on each app device. */
  private final Map<String, Account> signedIn = new ConcurrentHashMap<>();
  /** Mails sent, by address, oldest first. */
  private final Map<String, List<String>> outbox = new ConcurrentHashMap<>();

  AccountApi(LocalServer server) {
    this.server = server;
  }

  /** The account registered under the e-mail address, or null. */
  public Account account(String email) {
    return byEmail.get(email.toLowerCase());
  }

  /** The ids of the accounts, in no particular order. */
  List<String> ids() {
    return new ArrayList<>(byId.keySet());
  }

  /** The mails sent to the address, oldest first. */
  public List<String> mails(String email) {
    return List.copyOf(outbox.getOrDefault(email.toLowerCase(), List.of()));
  }

  /** The activation code of the last mail sent to the address, or null. */
  public String lastCode(String email) {
    List<String> mails = mails(email);
    if (mails.isEmpty()) {
      return null;
    }
    Matcher m = Pattern.compile("code: ([0-9]+)").matcher(mails.get(mails.size() - 1));
    return m.find() ? m.group(1) : null;
  }

  /** The account of the id, or null. */
  public Account accountById(String id) {
    return byId.get(id);
  }

  /** The account signed in on the app device, or null. */
  public Account signedInOn(String deviceId) {
    return deviceId == null ? null : signedIn.get(deviceId);
  }

  /** The account signed in on the device of the request's beConnectionToken, or null. */
  public Account accountOf(HttpExchange exchange) {
    return signedInOn(server.deviceOf(exchange));
  }

  /** Adds the signed-in account's id to a device token's claims. */
  void addClaims(String deviceId, ObjectNode claims) {
    Account account = signedInOn(deviceId);
    if (account != null) {
      claims.put("sotUserId", account.id);
    }
  }

  boolean route(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m;
    if ("GET".equals(method) && (m = MAILBOX.matcher(path)).matches()) {
      String email = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
      LocalServer.send(exchange, 200, "text/plain; charset=utf-8",
          String.join("\n\n", mails(email)).getBytes(StandardCharsets.UTF_8));
    } else if ("GET".equals(method) && (m = LOGO_FILE.matcher(path)).matches()) {
      Account account = byId.get(m.group(1));
      byte[] logo = account == null ? null : account.logo;
      if (logo == null || !path.equals(logoPath(account))) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        LocalServer.send(exchange, 200, "image/jpeg", logo);
      }
    } else if ("GET".equals(method) && CONSENT_DOCS_V2.matcher(path).matches()) {
      consentDocuments(exchange);
    } else if ((m = USER_CONSENTS.matcher(path)).matches() && ("GET".equals(method) || "POST".equals(method))) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        userConsents(exchange, method, account, m.group(2));
      }
    } else if ("POST".equals(method) && DATA_PRIVACY.matcher(path).matches()) {
      dataPrivacyDocs(exchange);
    } else if ("POST".equals(method) && REGISTER.matcher(path).matches()) {
      register(exchange);
    } else if ("POST".equals(method) && (m = CONNECT.matcher(path)).matches()) {
      connect(exchange, m.group(1));
    } else if ("POST".equals(method) && (m = LOGOUT.matcher(path)).matches()) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        signOut(exchange, account);
      }
    } else if ("POST".equals(method) && (m = DELETION.matcher(path)).matches()) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        account.deletionRequested = true;
        mail(account.email, "Please confirm the deletion of your account " + account.email + ".");
        signOut(exchange, account);
      }
    } else if ("PUT".equals(method) && (m = PROFILE.matcher(path)).matches()) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        JsonNode body = server.readBody(exchange);
        synchronized (account) {
          for (Iterator<Map.Entry<String, JsonNode>> it = body.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (!field.getKey().equals("id") && !field.getKey().equals("logoUrl")) {
              account.profile.set(field.getKey(), field.getValue());
            }
          }
          server.sendJson(exchange, account.profile);
        }
      }
    } else if ("GET".equals(method) && (m = OWN_PROFILE.matcher(path)).matches() && m.group(1).equals(m.group(2))) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        ObjectNode body = json.createObjectNode();
        body.set("profile", account.profile);
        server.sendJson(exchange, body);
      }
    } else if ("POST".equals(method) && (m = LOGO.matcher(path)).matches()) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        byte[] image = filePart(exchange);
        if (image == null) {
          LocalServer.send(exchange, 400, null, null);
        } else {
          account.logo = image;
          account.profile.put("logoUrl", server.baseUrl() + logoPath(account).substring(1));
          server.sendJson(exchange, json.createObjectNode().put("logoUrl", account.profile.path("logoUrl").asText()));
        }
      }
    } else if ("DELETE".equals(method) && (m = LOGO.matcher(path)).matches()) {
      Account account = own(exchange, m.group(1));
      if (account != null) {
        account.logo = null;
        account.profile.remove("logoUrl");
        LocalServer.send(exchange, 204, null, null);
      }
    } else {
      return false;
    }
    return true;
  }

  /** Registers the address (or finds its account) and mails a new activation code. */
  private void register(HttpExchange exchange) throws IOException {
    if (server.deviceOf(exchange) == null) {
      LocalServer.send(exchange, 403, null, null);
      return;
    }
    JsonNode body = server.readBody(exchange);
    String email = body.path("email").asText("").trim().toLowerCase();
    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
      sendError(exchange, 400, "invalidEmail");
      return;
    }
    Account account = byEmail.computeIfAbsent(email, e -> {
      String id = "u-" + ids.incrementAndGet();
      ObjectNode profile = json.createObjectNode().put("id", id).put("email", e).put("matchActive", true);
      server.networking().fillProfile(e, profile); // a visitor the backend knows comes with name and company
      Account created = new Account(id, e, profile);
      byId.put(id, created);
      return created;
    });
    synchronized (account.acceptedDocs) {
      for (JsonNode doc : body.path("dataPrivacyDocs")) {
        account.acceptedDocs.add(doc.path("id").asText());
      }
    }
    account.code = String.format("%06d", random.nextInt(1_000_000));
    mail(email, "Your activation code: " + account.code);
    server.sendJson(exchange, json.createObjectNode().put("profileId", account.id));
  }

  /** Connects the device to the account when the code is the one last mailed. */
  private void connect(HttpExchange exchange, String profileId) throws IOException {
    String device = server.deviceOf(exchange);
    Account account = byId.get(profileId);
    if (device == null) {
      LocalServer.send(exchange, 403, null, null);
      return;
    }
    String token = server.readBody(exchange).path("token").asText("");
    String code = account == null ? null : account.code;
    if (code == null || !code.equals(token)) {
      sendError(exchange, 401, "wrongToken");
      return;
    }
    account.code = null;
    account.activated = true;
    signedIn.put(device, account);
    ObjectNode body = json.createObjectNode().put("token", server.deviceToken(device));
    body.set("profile", account.profile);
    server.sendJson(exchange, body);
  }

  /** Signs the device out and answers with its new token (no sotUserId). */
  private void signOut(HttpExchange exchange, Account account) throws IOException {
    String device = server.deviceOf(exchange);
    signedIn.remove(device, account);
    server.sendJson(exchange, json.createObjectNode().put("beConnectionToken", server.deviceToken(device)));
  }

  /** The account of the path when the request's device is signed in to it; else answers 403 and gives null. */
  private Account own(HttpExchange exchange, String profileId) throws IOException {
    Account account = accountOf(exchange);
    if (account == null || !account.id.equals(profileId)) {
      LocalServer.send(exchange, 403, null, null);
      return null;
    }
    return account;
  }

  /** The consent documents (backend/consentdocuments.json) as the registration's data privacy documents. */
  private void dataPrivacyDocs(HttpExchange exchange) throws IOException {
    if (server.deviceOf(exchange) == null) {
      LocalServer.send(exchange, 403, null, null);
      return;
    }
    JsonNode documents = json.readTree(server.dataFile("backend/consentdocuments.json").toFile());
    ObjectNode body = json.createObjectNode();
    ArrayNode list = body.putArray("dataPrivacyDocs");
    for (JsonNode document : documents.path("consentDocuments")) {
      list.addObject().put("id", document.path("id").asText())
          .put("url", document.path("fulltextUrl").asText().replace(LocalServer.SERVER_URL, server.baseUrl()));
    }
    server.sendJson(exchange, body);
  }

  /** The consent documents (backend/consentdocuments.json) in the v2 list form. */
  private void consentDocuments(HttpExchange exchange) throws IOException {
    if (server.deviceOf(exchange) == null) {
      LocalServer.send(exchange, 403, null, null);
      return;
    }
    JsonNode documents = json.readTree(server.dataFile("backend/consentdocuments.json").toFile());
    ObjectNode body = json.createObjectNode();
    ArrayNode list = body.putArray("results");
    for (JsonNode document : documents.path("consentDocuments")) {
      list.addObject().put("id", document.path("id").asText()).put("title", document.path("title").asText())
          .put("description", document.path("description").asText())
          .put("checkboxText", document.path("checkboxText").asText())
          .put("fullTextUrl", document.path("fulltextUrl").asText().replace(LocalServer.SERVER_URL, server.baseUrl()))
          .put("hasPrivacyImplications", !"ProductIndemnificationClause".equals(document.path("kind").asText()))
          .put("type", document.path("kind").asText());
    }
    body.putNull("nextToken");
    server.sendJson(exchange, body);
  }

  /** Lists the account's consents, reads one (by consent id), or records the one posted. */
  private void userConsents(HttpExchange exchange, String method, Account account, String consentId) throws IOException {
    if ("POST".equals(method)) {
      JsonNode body = server.readBody(exchange);
      String document = body.path("consentDocumentId").asText("");
      if (document.isEmpty() || !body.path("state").isBoolean()) {
        sendError(exchange, 400, "invalidConsent");
        return;
      }
      account.consents.put(document, body.path("state").asBoolean());
      server.sendJson(exchange, consent(account, document));
    } else if (consentId != null) {
      String document = consentId.startsWith("consent-of-") ? consentId.substring(11) : null;
      if (document == null || !account.consents.containsKey(document)) {
        LocalServer.send(exchange, 404, null, null);
      } else {
        server.sendJson(exchange, consent(account, document));
      }
    } else {
      ObjectNode body = json.createObjectNode();
      ArrayNode list = body.putArray("results");
      account.consents.keySet().forEach(document -> list.add(consent(account, document)));
      body.putNull("nextToken");
      server.sendJson(exchange, body);
    }
  }

  private ObjectNode consent(Account account, String document) {
    return json.createObjectNode().put("id", "consent-of-" + document).put("userId", account.id)
        .put("consentDocumentId", document).put("state", account.consents.get(document)).put("upToDate", true);
  }

  private void mail(String to, String text) {
    outbox.computeIfAbsent(to.toLowerCase(), e -> new java.util.concurrent.CopyOnWriteArrayList<>())
        .add("To: " + to + "\n" + text);
  }

  private String logoPath(Account account) {
    return "/profilelogo/" + account.id + "/" + Math.abs(java.util.Arrays.hashCode(account.logo)) + ".jpg";
  }

  private void sendError(HttpExchange exchange, int status, String code) throws IOException {
    LocalServer.send(exchange, status, "application/json; charset=utf-8",
        json.writeValueAsBytes(json.createObjectNode().put("errorCode", code)));
  }

  /** The content of the first file part of a multipart request, or null. */
  private static byte[] filePart(HttpExchange exchange) throws IOException {
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    byte[] body;
    try (InputStream in = exchange.getRequestBody()) {
      body = in.readAllBytes();
    }
    if (type == null || !type.contains("boundary=")) {
      return null;
    }
    byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
    String text = new String(body, StandardCharsets.ISO_8859_1);
    int part = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1));
    int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
    int end = start < 0 ? -1 : text.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), start + 4);
    if (end < 0) {
      return null;
    }
    return java.util.Arrays.copyOfRange(body, start + 4, end);
  }
}
