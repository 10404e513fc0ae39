/*
 * Pages chunk nodes in and out around a location. Each update works out the wanted chunks, clipped
 * by the grid bounds and the page filter, detaches and forgets held chunks no longer wanted, then,
 * if enabled, builds the missing ones nearest the centre first, up to chunksPerUpdate per call,
 * and places each at its index times the block chunk size.
 */
package talveno.minecraft.blocks;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.rvandoosselaer.blocks.BlocksConfig;
import com.rvandoosselaer.blocks.ChunkManager;
import com.syrinia.mathd.Vec3i;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import talveno.minecraft.core.TerrainChunkGenerator;

/**
 * Keeps the chunks of a grid around the chunk of its location attached to the root node, building
 * at most chunksPerUpdate of them, nearest first, on each update.
 */
public class NewTerrainPager {
    private final Node root;
    private final TerrainChunkGenerator generator;
    private final int chunksPerUpdate;
    /**
     * Chunk index to its attached node; getChunks returns this map itself, which PhysicsPager
     * reads.
     */
    private final Map<Vec3i, Node> chunks = new HashMap<>();
    private Predicate<Vec3i> pageFilter = chunk -> true;
    private Vec3i gridLowerBounds;
    private Vec3i gridUpperBounds;
    private Vec3i gridSize;
    private Vector3f location;
    private boolean enabled = true;

    public NewTerrainPager(Node root, TerrainChunkGenerator generator, int chunksPerUpdate) {
        this.root = root;
        this.generator = generator;
        this.chunksPerUpdate = chunksPerUpdate;
    }

    public void update() {
        // Until a location and grid size are set, update does nothing; both grid bounds are read
        // unguarded, so they must be set before then too.
        if (location == null || gridSize == null) {
            return;
        }
        Vec3i centre = getCentre();
        Set<Vec3i> wanted = new HashSet<>();
        // The grid reaches gridSize/2 either side of the centre: a gridSize.x of 5 around centre x
        // 10 covers 8 to 12, and an even size of 4 covers 8 to 12 as well.
        for (int x = centre.x - gridSize.x / 2; x <= centre.x + gridSize.x / 2; x++) {
            // Lower bounds are inclusive and upper bounds exclusive on each axis; y is clipped in
            // this loop, x and z in the test below.
            for (int y = Math.max(centre.y - gridSize.y / 2, gridLowerBounds.y); y <= centre.y + gridSize.y / 2 && y < gridUpperBounds.y; y++) {
                for (int z = centre.z - gridSize.z / 2; z <= centre.z + gridSize.z / 2; z++) {
                    Vec3i chunk = new Vec3i(x, y, z);
                    if (x >= gridLowerBounds.x && x < gridUpperBounds.x && z >= gridLowerBounds.z
                            && z < gridUpperBounds.z && pageFilter.test(chunk)) {
                        wanted.add(chunk);
                    }
                }
            }
        }
        // Unwanted chunks are dropped even while disabled, so disabling stops building but still
        // lets the set shrink.
        chunks.entrySet().removeIf(chunk -> {
            if (wanted.contains(chunk.getKey())) {
                return false;
            }
            chunk.getValue().removeFromParent();
            return true;
        });
        if (!enabled) {
            return;
        }
        List<Vec3i> missing = new ArrayList<>(wanted);
        missing.removeAll(chunks.keySet());
        // Squared distance in chunks from the centre: a chunk offset (1, 0, 2) scores 5 and builds
        // before one offset (2, 1, 2), which scores 9.
        missing.sort(Comparator.comparingInt(c -> (c.x - centre.x) * (c.x - centre.x)
                + (c.y - centre.y) * (c.y - centre.y) + (c.z - centre.z) * (c.z - centre.z)));
        Vec3i size = BlocksConfig.getInstance().getChunkSize();
        // Chunks past chunksPerUpdate wait for later updates and are sorted again then.
        for (Vec3i chunk : missing.subList(0, Math.min(chunksPerUpdate, missing.size()))) {
            Node node = generator.createChunk(chunk);
            node.setLocalTranslation(chunk.x * size.x, chunk.y * size.y, chunk.z * size.z);
            root.attachChild(node);
            chunks.put(chunk, node);
        }
    }

    /**
     * Detaches and forgets every held node; a later update rebuilds whatever is wanted.
     */
    public void cleanup() {
        chunks.values().forEach(Node::removeFromParent);
        chunks.clear();
    }

    /**
     * @return The chunk holding the location.
     */
    public Vec3i getCentre() {
        return ChunkManager.getChunkLocation(location);
    }

    public Map<Vec3i, Node> getChunks() {
        return chunks;
    }

    public void setLocation(Vector3f location) {
        this.location = location;
    }

    public Vec3i getGridSize() {
        return gridSize;
    }

    public void setGridSize(Vec3i gridSize) {
        this.gridSize = gridSize;
    }

    public void setGridLowerBounds(Vec3i gridLowerBounds) {
        this.gridLowerBounds = gridLowerBounds;
    }

    public void setGridUpperBounds(Vec3i gridUpperBounds) {
        this.gridUpperBounds = gridUpperBounds;
    }

    public void setPageFilter(Predicate<Vec3i> pageFilter) {
        this.pageFilter = pageFilter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
