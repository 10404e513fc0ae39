/* Stand-in for a voxel library, which is not served: only what the terrain view calls. */
package com.rvandoosselaer.blocks;

import com.jme3.math.Vector3f;
import com.syrinia.mathd.Vec3i;

public class ChunkManager {

    /**
     * @return The index of the chunk holding the location.
     */
    public static Vec3i getChunkLocation(Vector3f location) {
        Vec3i size = BlocksConfig.getInstance().getChunkSize();
        return new Vec3i((int) Math.floor(location.x / size.x), (int) Math.floor(location.y / size.y),
                (int) Math.floor(location.z / size.z));
    }
}
