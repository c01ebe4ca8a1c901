package app.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.route.Edge;
import app.route.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shortest-path rule P6's route planner (J29) rests on: RoutePathTask's Dijkstra over the routing graph gives each
 * node's least distance from the start and the edge that reaches it, from which the route is walked back; a node with
 * no path gets neither (the task then stops at its {@code !!}). Robolectric only for the task's AsyncTask base.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteShortestPathRulesTest {

    private final RoutePathTask task = new RoutePathTask(new TopicRepositoryHub());

    private static Node node(TopicGraph graph, String id) {
        Node node = new Node();
        node.setRealmId(id);
        graph.addNode(node);
        return node;
    }

    /** An edge in the graph's own adjacency list (addEdge keys its reverse copy through the app's store). */
    private static void edge(TopicGraph graph, Node from, Node to, double weight, Edge.EdgeType type) {
        graph.getEdgesFrom(from).add(new Edge(from, to, weight, type));
    }

    private static void both(TopicGraph graph, Node a, Node b, double weight, Edge.EdgeType type) {
        edge(graph, a, b, weight, type);
        edge(graph, b, a, weight, type);
    }

    private static List<String> walkBack(Map<String, Edge> via, Node from, String to) {
        List<String> route = new ArrayList<>();
        route.add(to);
        for (Edge edge = via.get(to); edge != null; edge = via.get(edge.source.getId())) {
            route.add(0, edge.source.getId());
            if (edge.source.equals(from)) break;
        }
        return route;
    }

    @Test
    public void distancesAndRoutesOverTheServedGraphShapeAndANodeWithNoPath() {
        // the served routing.json: gates, halls A and B, the test track behind the main gate; plus a hall with no edge
        TopicGraph graph = new TopicGraph();
        Node gate = node(graph, "node-gate"), hallA = node(graph, "hall-a"), east = node(graph, "node-east");
        Node hallB = node(graph, "hall-b"), track = node(graph, "hall-track"), hallC = node(graph, "hall-c");
        both(graph, gate, hallA, 2.0, Edge.EdgeType.DOOR);
        both(graph, gate, track, 6.0, Edge.EdgeType.SYNTHETIC);
        both(graph, hallA, hallB, 3.0, Edge.EdgeType.BRIDGE);
        both(graph, east, hallB, 1.5, Edge.EdgeType.DOOR);

        Pair<Map<String, Double>, Map<String, Edge>> result = task.dijkstra(graph, east, 0.0);
        Map<String, Double> distance = result.getFirst();
        Map<String, Edge> via = result.getSecond();
        assertEquals(0.0, distance.get("node-east"), 0.0);
        assertEquals(1.5, distance.get("hall-b"), 0.0);
        assertEquals(4.5, distance.get("hall-a"), 0.0);
        assertEquals(6.5, distance.get("node-gate"), 0.0);
        assertEquals(12.5, distance.get("hall-track"), 0.0);
        assertEquals(Arrays.asList("node-east", "hall-b", "hall-a", "node-gate", "hall-track"),
                walkBack(via, east, "hall-track"));
        // the start gets no incoming edge, though hall B leads back to it
        assertFalse(via.containsKey("node-east"));

        // a start distance carries over to every node
        assertEquals(6.0, task.dijkstra(graph, gate, 4.0).getFirst().get("hall-a"), 0.0);

        // no path: the unreachable hall has no distance and no edge to walk back
        assertNull(distance.get("hall-c"));
        assertFalse(via.containsKey("hall-c"));
        assertEquals(1, task.dijkstra(graph, hallC, 0.0).getFirst().size());
    }

    @Test
    public void aLongerDirectEdgeLosesToAShorterWayRoundAndTheHeapPollsTheNearestFirst() {
        TopicGraph graph = new TopicGraph();
        Node s = node(graph, "s"), b = node(graph, "b"), c = node(graph, "c"), d = node(graph, "d");
        edge(graph, s, c, 10.0, Edge.EdgeType.DOOR);
        edge(graph, s, b, 1.0, Edge.EdgeType.DOOR);
        edge(graph, b, c, 2.0, Edge.EdgeType.STAIRS);
        edge(graph, c, d, 1.0, Edge.EdgeType.DOOR);

        Pair<Map<String, Double>, Map<String, Edge>> result = task.dijkstra(graph, s, 0.0);
        assertEquals(3.0, result.getFirst().get("c"), 0.0);
        assertEquals(4.0, result.getFirst().get("d"), 0.0);
        assertEquals(Arrays.asList("s", "b", "c", "d"), walkBack(result.getSecond(), s, "d"));
        // a node whose distance falls after a farther node was reached through another way passes it on
        TopicGraph late = new TopicGraph();
        Node ls = node(late, "s"), la = node(late, "a"), lb = node(late, "b"), lz = node(late, "z");
        Node ly = node(late, "y"), lt = node(late, "t");
        edge(late, ls, la, 5.0, Edge.EdgeType.DOOR);
        edge(late, ls, lb, 1.0, Edge.EdgeType.DOOR);
        edge(late, lb, la, 1.0, Edge.EdgeType.DOOR);
        edge(late, ls, lz, 2.0, Edge.EdgeType.DOOR);
        edge(late, lz, ly, 1.0, Edge.EdgeType.DOOR);
        edge(late, la, ly, 0.5, Edge.EdgeType.DOOR);
        edge(late, ly, lt, 1.0, Edge.EdgeType.DOOR);
        assertEquals(3.5, task.dijkstra(late, ls, 0.0).getFirst().get("t"), 0.0);
        // directed: nothing leads back to the start from d
        assertNull(task.dijkstra(graph, d, 0.0).getFirst().get("s"));

        RoutePathTask.PriorityHeap<Integer> nearestFirst =
                new RoutePathTask.PriorityHeap<>(true, new ArrayList<>(Arrays.asList(5, 1, 4, 2, 3)));
        nearestFirst.push(0);
        RoutePathTask.PriorityHeap<Integer> largestFirst =
                new RoutePathTask.PriorityHeap<>(false, new ArrayList<>(Arrays.asList(5, 1, 4, 2, 3)));
        List<Integer> ascending = new ArrayList<>(), descending = new ArrayList<>();
        for (Integer i; (i = nearestFirst.poll()) != null; ) ascending.add(i);
        for (Integer i; (i = largestFirst.poll()) != null; ) descending.add(i);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), ascending);
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), descending);
    }
}
