package talveno.minecraft.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The lowest and highest ground, in cells, of each column of chunks, worked out once per column.
 */
public class ChunkElevations {
    private final int chunkWidth;
    private final World world;
    private final Map<Point, int[]> columns = new HashMap<>();

    public ChunkElevations(int chunkWidth, int chunkHeight, World world, int seaLevelWc) {
        this.chunkWidth = chunkWidth;
        this.world = world;
    }

    /**
     * @return The lowest then the highest ground of the chunk column.
     */
    public int[] getRange(int chunkX, int chunkZ) {
        return columns.computeIfAbsent(new Point(chunkX, chunkZ), p -> {
            int[] range = {Integer.MAX_VALUE, Integer.MIN_VALUE};
            for (int x = 0; x < chunkWidth; x++) {
                for (int z = 0; z < chunkWidth; z++) {
                    int height = world.getWorldHeight(new Point(chunkX * chunkWidth + x, chunkZ * chunkWidth + z));
                    range[0] = Math.min(range[0], height);
                    range[1] = Math.max(range[1], height);
                }
            }
            return range;
        });
    }
}
