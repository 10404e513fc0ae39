package talveno.minecraft.core;

import com.syrinia.mathd.Vec3i;

import java.util.function.Predicate;

import talveno.minecraft.blocks.NewTerrainPager;

/**
 * Passes the chunks within the pager's grid radius of its centre chunk, measured horizontally.
 */
public class CircularPageFilter implements Predicate<Vec3i> {
    private final NewTerrainPager pager;

    public CircularPageFilter(NewTerrainPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean test(Vec3i chunk) {
        Vec3i centre = pager.getCentre();
        int radius = pager.getGridSize().x / 2;
        int dx = chunk.x - centre.x;
        int dz = chunk.z - centre.z;
        return dx * dx + dz * dz <= radius * radius;
    }
}
