// Stand-in for the public-transport stop-event API (stopevent.StopEventApi): answers
// GET .../rest/stopevents/{stopId}?time=yyyy-MM-ddTHH:mm[&limit=N][&minutes=M] with the departures of the
// made-up timetable in stubs/server/data/backend/stopevents.json (lines running every few minutes
// between their first and last run, some of them late), from the requested time on, within the minutes
// asked (60 by default), at most limit (10 by default), earliest first.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers GET requests on a stop path with departures computed from the timetable file, which is
 * re-read on each request. Each line runs from first to last every given minutes, on each day from
 * the start day through the window's end. With lateEvery 3, zero-based runs 2, 5 and 8 are late by
 * delay minutes. Runs whose actual time falls within [time, time plus minutes] are sorted by that
 * time and cut to limit. The time is checked before the stop, so a bad time at an unknown stop
 * gets 400 rather than 404.
 */
final class TransitApi {

  private static final Pattern STOP_EVENTS = Pattern.compile(".*/rest/stopevents/([^/]+)");

  private final ObjectMapper json = new ObjectMapper();
  private final Path timetable;

  TransitApi(Path data) {
    this.timetable = data.resolve("backend/stopevents.json");
  }

  /** Answers a stop-event request; false for any other request. */
  boolean route(HttpExchange exchange, String method, String path) throws IOException {
    Matcher m = STOP_EVENTS.matcher(path);
    if (!"GET".equals(method) || !m.matches()) {
      return false;
    }
    JsonNode stop = json.readTree(timetable.toFile()).path("stops").path(m.group(1));
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    LocalDateTime from;
    try {
      from = LocalDateTime.parse(query.getOrDefault("time", ""));
    } catch (DateTimeParseException e) {
      send(exchange, 400, "time must be yyyy-MM-ddTHH:mm");
      return true;
    }
    if (stop.isMissingNode()) {
      send(exchange, 404, "no stop " + m.group(1));
      return true;
    }
    int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
    LocalDateTime until = from.plusMinutes(Integer.parseInt(query.getOrDefault("minutes", "60")));

    List<ObjectNode> events = new ArrayList<>();
    List<LocalDateTime> times = new ArrayList<>();
    for (LocalDateTime day = from.toLocalDate().atStartOfDay(); !day.isAfter(until); day = day.plusDays(1)) {
      for (JsonNode line : stop.path("lines")) {
        int first = LocalTime.parse(line.path("first").asText()).toSecondOfDay() / 60;
        int last = LocalTime.parse(line.path("last").asText()).toSecondOfDay() / 60;
        int every = line.path("every").asInt();
        int run = 0;
        for (int minute = first; minute <= last; minute += every, run++) {
          LocalDateTime planned = day.plusMinutes(minute);
          int lateEvery = line.path("lateEvery").asInt(0);
          int delay = lateEvery > 0 && run % lateEvery == lateEvery - 1 ? line.path("delay").asInt(0) : 0;
          LocalDateTime actual = planned.plusMinutes(delay);
          if (actual.isBefore(from) || actual.isAfter(until)) {
            continue;
          }
          events.add(stopEvent(line, planned, delay));
          times.add(actual);
        }
      }
    }
    List<Integer> order = new ArrayList<>();
    for (int i = 0; i < events.size(); i++) order.add(i);
    order.sort(Comparator.comparing(times::get));
    ObjectNode body = json.createObjectNode();
    ArrayNode list = body.putArray("stopEvents");
    for (int i = 0; i < Math.min(limit, order.size()); i++) {
      list.add(events.get(order.get(i)));
    }
    byte[] bytes = json.writeValueAsBytes(body);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
    return true;
  }

  private ObjectNode stopEvent(JsonNode line, LocalDateTime planned, int delay) {
    ObjectNode event = json.createObjectNode();
    event.put("id", line.path("id").asText() + "@" + planned);
    ObjectNode journey = event.putObject("journey");
    journey.put("id", line.path("id").asText() + "@" + planned.toLocalDate());
    for (String field : new String[] {"type", "partType", "shortName", "longName", "info"}) {
      if (line.has(field)) journey.put(field, line.path(field).asText());
    }
    event.putObject("scheduledDeparture").put("time", planned.toString()).put("platform", line.path("platform").asText());
    event.putObject("departure").put("time", planned.plusMinutes(delay).toString())
        .put("platform", line.path("platform").asText()).put("delay", delay);
    return event;
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> result = new HashMap<>();
    if (raw == null) return result;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return result;
  }

  private static void send(HttpExchange exchange, int status, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
