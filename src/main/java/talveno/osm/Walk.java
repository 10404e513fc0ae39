package talveno.osm;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jgrapht.Graph;

/**
 * An ordered sequence of streets through the graph. The location list holds the first street's
 * start and then each street's end, so it is one longer than the edge list.
 */
public class Walk {

	private Graph<Location, Street> graph;
	/**
	 * The locations this walk visits in order, used for comparing
	 * similarity between walks.
	 */
	private final List<Location> locations;
	private final List<Street> edgeList;
	
	private final double weight;
	/**
	 * A value of -1 means the total climb has not been calculated yet.
	 */
	private int climb;

	/**
	 * Create a new path with just one edge (and two vertices).
	 */
	public Walk(Graph<Location, Street> graph, Street edge) {
		init(graph);
		if (edge == null) {
			throw new NullPointerException("street");
		}

		edgeList = new ArrayList<Street>();
		edgeList.add(edge);
		locations = calculateLocations(edgeList);

		weight = graph.getEdgeWeight(edge);
	}

	/**
	 * Assumes this walk has just been modified. Therefore climb is no longer
	 * correct. If vertexList is null, the locations are calculated from the
	 * edges.
	 */
	public Walk(Graph<Location, Street> graph, List<Street> edges,
			List<Location> vertexList, double newWeight) {
		init(graph);
		// A supplied vertexList is kept as given, not copied, so callers must not change it
		// afterwards.
		locations = vertexList != null ? vertexList : calculateLocations(edges);
		weight = newWeight;
		edgeList = new ArrayList<Street>(edges);
	}

	/**
	 * @return A copy of the walk.
	 */
	public static Walk copyWalk(Walk walk) {
		// Passing null makes the constructor rebuild locations from the edges.
		return new Walk(walk.graph, walk.getEdgeList(), null, walk.getWeight());
	}
	
	private void init(Graph<Location, Street> graph) {
		this.graph = graph;
		climb = -1;
	}

	public Walk addToWalk(Graph<Location, Street> aGraph, Location location,
			Street edge, double edgeWeight) {
		if (edge == null) {
			throw new NullPointerException("street");
		}
		// Only the new street's end is checked. Its start is not compared with this walk's end.
		if (!location.equals(edge.getEnd())) {
			throw new IllegalArgumentException(
					"BUG! Next location should be at end of street. ");
		}
		// Both lists are copied, so this walk stays unchanged and a new walk is returned.
		final List<Street> newEdges = new ArrayList<Street>(getEdgeList());
		newEdges.add(edge);
		List<Location> newLocations = new ArrayList<Location>(locations);
		newLocations.add(location);
		return new Walk(aGraph, newEdges, newLocations, getWeight()
				+ edgeWeight);
	}

	public double getWeight() {
		return weight;
	}

	public Location getStartVertex() {
		return locations.getFirst();
	}
	
	public List<Street> getEdgeList() {
		return edgeList;
	}

	public boolean visits(Location location) {
		return locations.contains(location);
	}

	/**
	 * @param openStreetMapID
	 * @return True if this walk visits any vertex with the given id.
	 */
	private boolean visits(String openStreetMapID) {
		for (Location location : getLocations()) {
			if (location.getOpenStreetMapID().equals(openStreetMapID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * How many vertices the given walk shares with this walk.
	 * 
	 * @param walk
	 */
	public int commonVertices(Collection<String> walk) {
		int result = 0;
		for (String openStreetMapID : walk) {
			if (visits(openStreetMapID)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * @return The total metres climbed during this walk. 
	 */
	public int getTotalClimb() {
		// The climb is calculated on the first call and cached.
		if (climb < 0) {
			// Default value, we haven't calculated yet.
			int result = 0;
			int previousElevation = getStartVertex().getElevation();
			for (Location location : getLocations()) {
				int nextElevation = location.getElevation();
				// Elevations of zero or below count as missing and do not update the previous
				// elevation. For example, 10, 0, 25 gives a climb of 15.
				if (nextElevation > 0) {
					int climb = Math.max(0, nextElevation - previousElevation);
					result += climb;
					previousElevation = nextElevation;
				}
			}
			climb = result;
		}
		return climb;
	}

	/**
	 * @return The length of the walk using the Street's stored distance values
	 */
	public int getLengthInMetres() {
		int result = 0;
		for (Street street : getEdgeList()) {
			result += street.getLengthInMetres();
		}
		return result;
	}

	private List<Location> getLocations() {
		return locations;
	}

	private List<Location> calculateLocations(List<Street> edges) {
		List<Location> result = new ArrayList<Location>();
		// No edges gives no locations, so getStartVertex and getEndVertex would then throw.
		if (edges.isEmpty()) {
			return result;
		}
		result.add(edges.getFirst().getStart());
		for (Street edge : edges) {
			result.add(edge.getEnd());
		}
		return result;
	}

	public Walk reverse() {
		final List<Street> newEdges = new ArrayList<Street>();
		double newWeight = 0;

		// For each street in the old walk, reverse its start and end locations,
		// then loop through all the edges in the graph from the reversed end to
		// the reversed start to find the edge that matches the id
		for (Street edge : Lists.reverse(getEdgeList())) {
			// The graph must hold each street in both directions with the same id. Otherwise this
			// throws IllegalStateException.
			Set<Street> reversedEdges = graph.getAllEdges(edge.getEnd(), edge
					.getStart());
			if (reversedEdges.isEmpty()) {
				throw new IllegalStateException("No edges found from "
						+ edge.getEnd() + " to " + edge.getStart());
			}
			boolean found = false;
			for (Street reversedEdge : reversedEdges) {
				if (reversedEdge.getId().equals(edge.getId())) {
					newEdges.add(reversedEdge);
					// The weight is summed from the reversed edges, because they may weigh
					// differently from the forward ones.
					newWeight += graph.getEdgeWeight(reversedEdge);
					found = true;
					break;
				}
			}
			if (!found) {
				throw new IllegalStateException("No edge found from "
						+ edge.getEnd() + " to " + edge.getStart()
						+ " with id " + edge.getId() + ". "
						+ reversedEdges.size()
						+ " edges WERE found but none had correct id");
			}

		}

		return new Walk(graph, newEdges, new ArrayList<Location>(Lists.reverse(locations)),
				newWeight);
	}

	/**
	 * Append the given walk to this walk. Throws if the given walk does not
	 * start where this walk ends.
	 * 
	 * @param walk
	 */
	public Walk add(Walk walk) {
		// Check one of the walks is empty to avoid a possibly expensive edge
		// lookup
		if (walk.getLocations().isEmpty()) {
			// This walk itself is returned, not a copy.
			return this;
		}
		if (!walk.getStartVertex().equals(getEndVertex())) {
			throw new IllegalArgumentException("Walk start location "
					+ walk.getStartVertex()
					+ " does not equal end location of this walk: "
					+ getEndVertex());
		}
		Walk result = this;
		for (Street street : walk.getEdgeList()) {
			// Each step copies both lists, so appending n streets does quadratic work.
			result = result.addToWalk(graph, street.getEnd(), street, graph
					.getEdgeWeight(street));
		}
		return result;
	}

	public Location getEndVertex() {
		return locations.getLast();
	}

	/**
	 * @return A list of ids for all locations in order in this walk. 
	 */
	public List<String> getOpenStreetMapIDs() {
		List<String> result = new ArrayList<String>();
		for (Location location : getLocations()) {
			result.add(location.getOpenStreetMapID());
		}
		return result;
	}

	public Street getLastStreet() {
		return getEdgeList().getLast();
	}

	/**
	 * @return The start location of each street, in order.
	 */
	public List<Location> getAllLocations() {
		// The final end location is not included, unlike in getOpenStreetMapIDs.
		List<Location> result = new ArrayList<Location>();
		for (Street street : getEdgeList()) {
			result.add(street.getStart());
		}
		return result;
	}

	@Override
	public String toString() {
		return edgeList.toString();
	}
	
	public GeoRectangle getBoundingBox() {
		return GeoRectangle.getBoundingBox(locations);
	}
	
	
}
