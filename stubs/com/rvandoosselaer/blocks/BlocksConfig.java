/* Stand-in for a voxel library, which is not served: only the settings the terrain view calls. */
package com.rvandoosselaer.blocks;

import com.jme3.asset.AssetManager;
import com.syrinia.mathd.Vec3i;

public class BlocksConfig {

    private static BlocksConfig instance;
    private Vec3i chunkSize;
    private Vec3i grid;
    private Vec3i physicsGrid;

    /**
     * Ignores the asset manager, unlike the library, which builds its registries from it.
     */
    public static void initialize(AssetManager assetManager) {
        instance = new BlocksConfig();
    }

    public static BlocksConfig getInstance() {
        return instance;
    }

    public Vec3i getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(Vec3i chunkSize) {
        this.chunkSize = chunkSize;
    }

    public Vec3i getGrid() {
        return grid;
    }

    public void setGrid(Vec3i grid) {
        this.grid = grid;
    }

    public Vec3i getPhysicsGrid() {
        return physicsGrid;
    }

    public void setPhysicsGrid(Vec3i physicsGrid) {
        this.physicsGrid = physicsGrid;
    }
}
