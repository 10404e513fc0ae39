package talveno.minecraft.terrain3d;

import com.jme3.input.FlyByCamera;
import com.jme3.renderer.Camera;

/**
 * The fly camera that Terrain3D installs on the LWJGL3 canvas.
 */
public class BetterFlyByCamera extends FlyByCamera {

    public BetterFlyByCamera(Camera cam) {
        super(cam);
    }
}
