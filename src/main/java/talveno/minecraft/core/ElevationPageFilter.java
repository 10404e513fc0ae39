/*
 * Tests a chunk's cell span against its column's ground range widened to reach sea level.
 */
package talveno.minecraft.core;

import com.syrinia.mathd.Vec3i;

import java.util.function.Predicate;

/**
 * Passes the chunks whose vertical span meets the surface: the ground or, above it, the sea.
 */
public class ElevationPageFilter implements Predicate<Vec3i> {
    private final ChunkElevations chunkElevations;
    private final int chunkHeight;
    private final int seaLevelWc;

    public ElevationPageFilter(ChunkElevations chunkElevations, int chunkHeight, int seaLevelWc) {
        this.chunkElevations = chunkElevations;
        this.chunkHeight = chunkHeight;
        this.seaLevelWc = seaLevelWc;
    }

    @Override
    public boolean test(Vec3i chunk) {
        int[] range = chunkElevations.getRange(chunk.x, chunk.z);
        int bottom = chunk.y * chunkHeight;
        // The span runs from bottom up to bottom + chunkHeight, exclusive. With chunkHeight 16,
        // chunk y 2 spans 32 to 47; a ground range of 10 to 40 with sea 0 gives 32 <= 40 and 48 >
        // 0, so the chunk passes.
        return bottom <= Math.max(range[1], seaLevelWc) && bottom + chunkHeight > Math.min(range[0], seaLevelWc);
    }
}
