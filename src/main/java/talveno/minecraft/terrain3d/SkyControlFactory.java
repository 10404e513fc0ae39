package talveno.minecraft.terrain3d;

import com.jme3.asset.AssetManager;
import com.jme3.light.DirectionalLight;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

import jme3utilities.sky.SkyControl;
import jme3utilities.sky.StarsOption;

public class SkyControlFactory {

    /**
     * Adds a sky to the node that moves the sun light with the time of day.
     */
    public SkyControl addSkyControl(AssetManager assetManager, Camera cam, Node node, DirectionalLight sun) {
        SkyControl skyControl = new SkyControl(assetManager, cam, 0.9f, StarsOption.TopDome, true);
        skyControl.getUpdater().setMainLight(sun);
        node.addControl(skyControl);
        skyControl.setEnabled(true);
        return skyControl;
    }
}
