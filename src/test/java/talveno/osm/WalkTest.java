/*
 * Tests Walk, a path of Street edges over a jgrapht directed weighted multigraph built by the
 * graph helper. Walks grow through addToWalk or add, which return new walks and leave the receiver
 * unchanged. reverse needs, for each street, an edge with the same ID running the other way.
 */
package talveno.osm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.jgrapht.Graph;
import org.jgrapht.graph.DirectedWeightedMultigraph;
import org.junit.jupiter.api.Test;

public class WalkTest {

	/**
	 * The last argument is elevation; the expected climb of 15 equals c's 25 minus a's 10.
	 */
	private final Location a = new Location("a", -33.9, 151.1, 10);
	private final Location b = new Location("b", -33.8, 151.3, 0);
	private final Location c = new Location("c", -34.0, 151.2, 25);
	/**
	 * ba and cb reuse the IDs of ab and bc. cb's 60 differs from bc's 50, so the reversed weight
	 * of 160 shows the reverse edges' own lengths are used.
	 */
	private final Street ab = new Street("1", a, b, 100);
	private final Street ba = new Street("1", b, a, 100);
	private final Street bc = new Street("2", b, c, 50);
	private final Street cb = new Street("2", c, b, 60);

	private Graph<Location, Street> graph(Street... streets) {
		Graph<Location, Street> graph = new DirectedWeightedMultigraph<>(Street.class);
		for (Street street : streets) {
			graph.addVertex(street.getStart());
			graph.addVertex(street.getEnd());
			graph.addEdge(street.getStart(), street.getEnd(), street);
			// Weights are lengths, so a walk of ab and bc weighs 100 plus 50.
			graph.setEdgeWeight(street, street.getLengthInMetres());
		}
		return graph;
	}

	@Test
	public void walksAreBuiltStreetByStreet() {
		Graph<Location, Street> graph = graph(ab, ba, bc, cb);
		Walk first = new Walk(graph, ab);
		assertEquals(a, first.getStartVertex());
		assertEquals(b, first.getEndVertex());
		Walk longer = first.addToWalk(graph, c, bc, 50);
		assertEquals(List.of(ab, bc), longer.getEdgeList());
		assertEquals(150, longer.getWeight());
		assertEquals(List.of(ab), first.getEdgeList());
		// Vertex a does not fit street bc, which runs from b to c, so it is rejected.
		assertThrows(IllegalArgumentException.class, () -> first.addToWalk(graph, a, bc, 50));

		Walk added = first.add(new Walk(graph, bc));
		assertEquals(List.of(ab, bc), added.getEdgeList());
		assertEquals(c, added.getEndVertex());
		// A walk ending at c can't take one starting at a.
		assertThrows(IllegalArgumentException.class, () -> new Walk(graph, bc).add(first));

		Walk copy = Walk.copyWalk(added);
		assertEquals(added.getEdgeList(), copy.getEdgeList());
		assertEquals(added.getOpenStreetMapIDs(), copy.getOpenStreetMapIDs());
		assertEquals(150, copy.getWeight());
	}

	@Test
	public void reverseFollowsTheReverseStreets() {
		Walk reversed = new Walk(graph(ab, ba, bc, cb), ab).add(new Walk(graph(bc), bc)).reverse();
		assertEquals(List.of(cb, ba), reversed.getEdgeList());
		assertEquals(List.of("c", "b", "a"), reversed.getOpenStreetMapIDs());
		assertEquals(160, reversed.getWeight());
		// Without ba there is no reverse edge. Street other runs b to a with ID 3, not 1, so it
		// fails too.
		assertThrows(IllegalStateException.class, () -> new Walk(graph(ab, bc), ab).reverse());
		Street other = new Street("3", b, a, 100);
		assertThrows(IllegalStateException.class, () -> new Walk(graph(ab, other), ab).reverse());
	}

	@Test
	public void walksMeasureWhatTheyVisit() {
		Graph<Location, Street> graph = graph(ab, bc);
		Walk walk = new Walk(graph, ab).add(new Walk(graph, bc));
		assertEquals(15, walk.getTotalClimb());
		assertEquals(150, walk.getLengthInMetres());
		assertEquals(List.of("a", "b", "c"), walk.getOpenStreetMapIDs());
		// Locations list only street starts, but IDs include the final c; two of a, x and c are
		// visited.
		assertEquals(List.of(a, b), walk.getAllLocations());
		assertEquals(2, walk.commonVertices(List.of("a", "x", "c")));
		GeoRectangle box = walk.getBoundingBox();
		assertEquals(-33.8, box.getNorth());
		assertEquals(-34.0, box.getSouth());
		assertEquals(151.3, box.getEast());
		assertEquals(151.1, box.getWest());
	}
}
