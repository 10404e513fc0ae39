package talveno.osm;

/**
 * A directed edge of the street graph. A street and its reverse share an id, so streets are
 * equal only to themselves.
 */
public class Street {

	private final String id;
	private final Location start;
	private final Location end;
	private final int lengthInMetres;

	public Street(String id, Location start, Location end, int lengthInMetres) {
		this.id = id;
		this.start = start;
		this.end = end;
		this.lengthInMetres = lengthInMetres;
	}

	public String getId() {
		return id;
	}

	public Location getStart() {
		return start;
	}

	public Location getEnd() {
		return end;
	}

	public int getLengthInMetres() {
		return lengthInMetres;
	}

	@Override
	public String toString() {
		return id;
	}
}
