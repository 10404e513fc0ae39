package talveno.minecraft.terrain3d;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.BaseAppState;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.control.BetterCharacterControl;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

import java.util.List;

import talveno.minecraft.core.Point;

/**
 * A walking player: a physics character that W, A, S and D move along the camera's heading and
 * space makes jump, with the camera at its eyes. Disabled, it has no character and the camera
 * flies free.
 */
public class PlayerController extends BaseAppState implements ActionListener {
    private static final List<String> MAPPINGS = List.of("Player_Forward", "Player_Back", "Player_Left",
            "Player_Right", "Player_Jump");
    private final boolean[] pressed = new boolean[4];
    private final Node player = new Node("Player");
    private BetterCharacterControl character;
    private float eyeHeight;
    private float walkSpeed;

    public PlayerController(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Puts a character sized for a person, in cells of cellSize metres, at the point and
     * elevation (in cells), and enables walking.
     */
    public void enablePlayerInteraction(Point point, float elevation, int cellSize) {
        setEnabled(false);
        character = new BetterCharacterControl(0.3f / cellSize, 1.8f / cellSize, 80);
        // Short physics steps, so that so thin a body does not pass through the ground between two.
        getState(BulletAppState.class).getPhysicsSpace().setAccuracy(1f / 240);
        getState(BulletAppState.class).getPhysicsSpace().setMaxSubSteps(16);
        eyeHeight = 1.6f / cellSize;
        walkSpeed = 5f / cellSize;
        player.setLocalTranslation(point.getX(), elevation, point.getY());
        player.addControl(character);
        setEnabled(true);
    }

    public Vector3f getPhysicsLocation() {
        return player.getWorldTranslation();
    }

    /**
     * Moves the character, or the camera while there is none, 20 cells above the given ground.
     */
    public void moveLocationToWorldCoordinate(Point point, float elevation) {
        Vector3f location = new Vector3f(point.getX(), elevation + 20, point.getY());
        if (character != null) {
            character.warp(location);
            player.setLocalTranslation(location);
        } else {
            getApplication().getCamera().setLocation(location);
        }
    }

    @Override
    public void onAction(String name, boolean keyPressed, float tpf) {
        int index = MAPPINGS.indexOf(name);
        if (index < pressed.length) {
            pressed[index] = keyPressed;
        } else if (keyPressed && character != null) {
            character.jump();
        }
    }

    @Override
    public void update(float tpf) {
        Camera cam = getApplication().getCamera();
        Vector3f forward = cam.getDirection().clone().setY(0).normalizeLocal();
        Vector3f left = cam.getLeft().clone().setY(0).normalizeLocal();
        Vector3f walk = new Vector3f();
        if (pressed[0]) {
            walk.addLocal(forward);
        }
        if (pressed[1]) {
            walk.subtractLocal(forward);
        }
        if (pressed[2]) {
            walk.addLocal(left);
        }
        if (pressed[3]) {
            walk.subtractLocal(left);
        }
        character.setWalkDirection(walk.normalizeLocal().multLocal(walkSpeed));
        cam.setLocation(player.getWorldTranslation().add(0, eyeHeight, 0));
    }

    @Override
    protected void initialize(Application app) {
        int[] keys = {KeyInput.KEY_W, KeyInput.KEY_S, KeyInput.KEY_A, KeyInput.KEY_D, KeyInput.KEY_SPACE};
        for (int i = 0; i < keys.length; i++) {
            app.getInputManager().addMapping(MAPPINGS.get(i), new KeyTrigger(keys[i]));
        }
        app.getInputManager().addListener(this, MAPPINGS.toArray(new String[0]));
    }

    @Override
    protected void cleanup(Application app) {
    }

    @Override
    protected void onEnable() {
        ((SimpleApplication) getApplication()).getRootNode().attachChild(player);
        getState(BulletAppState.class).getPhysicsSpace().add(character);
    }

    @Override
    protected void onDisable() {
        if (character != null) {
            getState(BulletAppState.class).getPhysicsSpace().remove(character);
            player.removeControl(character);
            player.removeFromParent();
            character = null;
        }
    }
}
