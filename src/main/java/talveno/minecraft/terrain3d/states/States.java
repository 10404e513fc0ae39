package talveno.minecraft.terrain3d.states;

import java.util.List;

import talveno.minecraft.core.StateCoordinateSystem;
import talveno.osm.Coordinate;
import talveno.osm.GeoRectangle;

/**
 * The Australian states and territories with coarse bounds (north, south, east, west), the
 * smaller ones first where the boxes overlap.
 */
public class States {
    private final List<StateCoordinateSystem> states = List.of(
            new StateCoordinateSystem("Australian Capital Territory", new GeoRectangle(-35.1, -35.9, 149.4, 148.7)),
            new StateCoordinateSystem("Tasmania", new GeoRectangle(-39.5, -43.7, 148.5, 143.8)),
            new StateCoordinateSystem("Victoria", new GeoRectangle(-34.0, -39.2, 150.0, 141.0)),
            new StateCoordinateSystem("New South Wales", new GeoRectangle(-28.1, -37.5, 153.7, 141.0)),
            new StateCoordinateSystem("Queensland", new GeoRectangle(-10.0, -29.2, 153.6, 138.0)),
            new StateCoordinateSystem("South Australia", new GeoRectangle(-26.0, -38.1, 141.0, 129.0)),
            new StateCoordinateSystem("Western Australia", new GeoRectangle(-13.7, -35.2, 129.0, 112.9)),
            new StateCoordinateSystem("Northern Territory", new GeoRectangle(-10.9, -26.0, 138.0, 129.0)));

    /**
     * @return The state holding the coordinate, or null outside them all.
     */
    public StateCoordinateSystem getState(Coordinate coordinate) {
        for (StateCoordinateSystem state : states) {
            if (state.getBounds().contains(coordinate)) {
                return state;
            }
        }
        return null;
    }
}
