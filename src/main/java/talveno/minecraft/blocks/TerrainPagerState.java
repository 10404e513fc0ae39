/*
 * Sends each call on to every pager in the collection: location, grid size, per-frame update and
 * cleanup. The lifecycle hooks are empty, so disabling only stops updates and leaves chunks
 * attached until cleanupAll runs.
 */
package talveno.minecraft.blocks;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.Vector3f;
import com.syrinia.mathd.Vec3i;

/**
 * Updates its pagers each frame around the location it is given.
 */
public class TerrainPagerState extends BaseAppState {
    private final TerrainPagerCollection pagers;

    public TerrainPagerState(TerrainPagerCollection pagers) {
        this.pagers = pagers;
    }

    public NewTerrainPager getTerrainPager() {
        // Returns the first pager only; an empty collection throws IndexOutOfBoundsException.
        return pagers.get(0);
    }

    public void setLocation(Vector3f location) {
        pagers.forEach(p -> p.setLocation(location));
    }

    public void setGridSize(Vec3i gridSize) {
        pagers.forEach(p -> p.setGridSize(gridSize));
    }

    /**
     * The lifecycle never calls this; callers must run it to detach the chunks.
     */
    public void cleanupAll() {
        pagers.forEach(NewTerrainPager::cleanup);
    }

    @Override
    public void update(float tpf) {
        pagers.forEach(NewTerrainPager::update);
    }

    @Override
    protected void initialize(Application app) {
    }

    @Override
    protected void cleanup(Application app) {
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
    }
}
