/*
 * Drives a PhysicsPager from the app state lifecycle: update runs only while the state is enabled,
 * and onDisable removes every body, so re-enabling rebuilds them on the next frame.
 */
package talveno.minecraft.blocks;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.Vector3f;

/**
 * Updates a physics pager each frame; disabling or detaching it takes the bodies out.
 */
public class PhysicsPagerState extends BaseAppState {
    private final PhysicsPager physicsPager;

    public PhysicsPagerState(PhysicsPager physicsPager) {
        this.physicsPager = physicsPager;
    }

    public PhysicsPager getPhysicsChunkPager() {
        return physicsPager;
    }

    /**
     * Forwards to the pager; the new location takes effect on the next update.
     */
    public void setLocation(Vector3f location) {
        physicsPager.setLocation(location);
    }

    @Override
    public void update(float tpf) {
        physicsPager.update();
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
        physicsPager.cleanup();
    }
}
