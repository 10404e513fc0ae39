/*
 * Each update collects the terrain pager's non-empty chunk nodes within half the physics grid of
 * the location's chunk that also pass this pager's filter, removes from the physics space the
 * bodies of nodes no longer in that set, and adds a mass-0 mesh body for each new node. Bodies are
 * keyed by node, so a chunk whose node is replaced gets a fresh body.
 */
package talveno.minecraft.blocks;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.rvandoosselaer.blocks.BlocksConfig;
import com.rvandoosselaer.blocks.ChunkManager;
import com.syrinia.mathd.Vec3i;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Gives the terrain pager's built chunks within the physics grid around its location static
 * rigid bodies, and takes them out again when they leave it.
 */
public class PhysicsPager {
    private final PhysicsSpace physicsSpace;
    private final NewTerrainPager terrainPager;
    private final Map<Node, PhysicsRigidBody> bodies = new HashMap<>();
    private Predicate<Vec3i> pageFilter = chunk -> true;
    private Vector3f location;

    public PhysicsPager(PhysicsSpace physicsSpace, NewTerrainPager terrainPager) {
        this.physicsSpace = physicsSpace;
        this.terrainPager = terrainPager;
    }

    public void update() {
        if (location == null) {
            return;
        }
        Vec3i centre = ChunkManager.getChunkLocation(location);
        Vec3i grid = BlocksConfig.getInstance().getPhysicsGrid();
        Map<Node, Vec3i> near = new HashMap<>();
        terrainPager.getChunks().forEach((chunk, node) -> {
            // Half the grid either side: a physics grid x of 3 keeps chunks with |dx| at most 1.
            // Nodes with no children get no body.
            if (Math.abs(chunk.x - centre.x) <= grid.x / 2 && Math.abs(chunk.y - centre.y) <= grid.y / 2
                    && Math.abs(chunk.z - centre.z) <= grid.z / 2 && node.getQuantity() > 0 && pageFilter.test(chunk)) {
                near.put(node, chunk);
            }
        });
        bodies.entrySet().removeIf(body -> {
            if (near.containsKey(body.getKey())) {
                return false;
            }
            physicsSpace.remove(body.getValue());
            return true;
        });
        near.keySet().forEach(node -> bodies.computeIfAbsent(node, n -> {
            // Mass 0 makes the body static; its mesh shape comes from the node's geometry and is
            // placed at the node's world translation.
            PhysicsRigidBody body = new PhysicsRigidBody(CollisionShapeFactory.createMeshShape(n), 0);
            body.setPhysicsLocation(n.getWorldTranslation());
            physicsSpace.add(body);
            return body;
        }));
    }

    /**
     * Removes every body; the next update with a location adds back those still near.
     */
    public void cleanup() {
        bodies.values().forEach(physicsSpace::remove);
        bodies.clear();
    }

    public void setLocation(Vector3f location) {
        this.location = location;
    }

    public void setPageFilter(Predicate<Vec3i> pageFilter) {
        this.pageFilter = pageFilter;
    }
}
