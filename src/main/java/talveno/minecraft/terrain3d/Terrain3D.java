/*
 * Embeds a jMonkeyEngine application in an AWT canvas that pages block terrain and a separate
 * vegetation layer around the camera for a World built from a local folder or an online source.
 * The constructor builds the canvas and the scene node tree, and simpleInitApp, on the render
 * thread, configures chunk sizes, the two chunk generators, physics, mouse input, lights and the
 * HUD. loadWorld or loadWollemi build the World on a background thread, then enqueue
 * startNewWorld, which attaches the pager states, places the camera and adds the sky. From then
 * on, simpleUpdate feeds the camera location to the pagers and reports it to every registered
 * Terrain3DListener.
 */
package talveno.minecraft.terrain3d;

import com.jme3.app.BasicProfilerState;
import com.jme3.app.DebugKeysAppState;
import com.jme3.app.FlyCamAppState;
import com.jme3.app.SimpleApplication;
import com.jme3.app.StatsAppState;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapText;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.ssao.SSAOFilter;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.shadow.DirectionalLightShadowFilter;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeCanvasContext;
import com.rvandoosselaer.blocks.BlocksConfig;
import com.rvandoosselaer.blocks.ChunkManager;
import com.syrinia.mathd.Vec3i;

import java.awt.Canvas;
import java.awt.Dimension;
import java.io.File;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import jme3utilities.sky.SkyControl;

import net.harawata.appdirs.AppDirs;
import net.harawata.appdirs.AppDirsFactory;

import talveno.minecraft.blocks.NewTerrainPager;
import talveno.minecraft.blocks.PhysicsPager;
import talveno.minecraft.blocks.PhysicsPagerState;
import talveno.minecraft.blocks.TerrainPagerCollection;
import talveno.minecraft.blocks.TerrainPagerState;
import talveno.minecraft.core.ChunkElevations;
import talveno.minecraft.core.CircularPageFilter;
import talveno.osm.Coordinate;
import talveno.minecraft.core.ElevationPageFilter;
import talveno.minecraft.core.Point;
import talveno.minecraft.core.PublicApi;
import talveno.minecraft.core.StateCoordinateSystem;
import talveno.minecraft.core.TerrainChunkGenerator;
import talveno.minecraft.core.World;
import talveno.minecraft.core.osm.OSMFeatureAdder;
import talveno.minecraft.core.osm.OSMTileManager;
import talveno.minecraft.core.osm.OnlineOSMTileManager;
import talveno.minecraft.terrain3d.states.States;

public class Terrain3D extends SimpleApplication {
    /**
     * Resolution passed to the generators when their data comes from the online source; loadWorld
     * also gives it to the vegetation generator.
     */
    private static final int SERVER_RESOLUTION = 6;
    /**
     * Resolution passed to the terrain generator when the world is loaded from a local folder.
     */
    private static final int LOCAL_RESOLUTION = 20;
    /**
     * Vertical grid size in chunks: it caps the terrain grid height and is the fixed height of the
     * vegetation grid.
     */
    private static final int VERTICAL_CHUNK_DISTANCE = 13;
    /**
     * Milliseconds allowed between press and release for a left-button action to count as a click;
     * the click listener compares it in nanoseconds.
     */
    private long mouseClickSpeed = 300;
    private World world;

    private static final int CHUNK_SIZE_MULTIPLIER = 1;
    /**
     * Horizontal chunk edge in blocks; with the multiplier at 1, chunks are 32 by 64 by 32 blocks.
     */
    public static final int CHUNK_WIDTH = 32 * CHUNK_SIZE_MULTIPLIER;
    private static final int CHUNK_HEIGHT = 64 * CHUNK_SIZE_MULTIPLIER;
    private static final float FLYCAM_SPEED = 50f;
    /**
     * Top of the paged grid: divided by the world cell size and the chunk height, it gives the
     * highest vertical chunk index allowed.
     */
    public static final int MAX_ELEVATION = 2228;
    private Canvas canvas;
    private TerrainPagerState terrainPagerState;
    private TerrainPagerState vegoPagerState;
    private PhysicsPagerState physicsChunkPagerState; // Adds Physics to the closest 9 chunks (if enabled)
    private TerrainChunkGenerator terrainChunkGenerator;
    /**
     * Second generator with blocks turned off and vegetation turned on, feeding its own pager
     * under vegoRootNode.
     */
    private TerrainChunkGenerator terrainChunkGeneratorVego; // For vegetation.
    private TerrainConfig terrainConfig;
    private BitmapText hudText;
    private DirectionalLight sun;
    /**
     * Passed to AwtImageReader and to the terrain pager; the vegetation pager gets a scale of 1.
     */
    private static final int PNG_SCALE = 3;
    /**
     * Counts frames, clamped by simpleUpdate into the range 10000 to 38000.
     */
    private int timeTicks;
    private Collection<Terrain3DListener> terrain3DListeners;
    private boolean initialised;
    private Vec3i previousChunkLocation;
    private Predicate<Vec3i> pageFilter;
    private boolean enabledPagers = true;

    private boolean displayVegetation;
    private PlayerController playerController;
    private Node blocksEngineRootNode;
    private Node terrainRootNode;
    private Node vegoRootNode;
    private SkyControl skyControl;
    private LocalDate date;
    private float hour;
    private long previousMouseClick;

    public Terrain3D() {
        // Passing app states here replaces SimpleApplication's default set, so only these states
        // start attached. The PlayerController instance is fetched back from the state manager
        // just below.
        super(new StatsAppState(), new DebugKeysAppState(), new BasicProfilerState(false), new PlayerController(false));
        playerController = stateManager.getState(PlayerController.class);
        terrain3DListeners = new HashSet<>();
        terrainConfig = TerrainConfig.loadFromPreferences();
        AppSettings settings = new AppSettings(true);
        settings.setResizable(true);
        // A null audio renderer starts the application without audio.
        settings.setAudioRenderer(null);
        settings.setVSync(true);
        settings.setGammaCorrection(false);
        setSettings(settings);

        // The fly camera state is attached here only when the LWJGL class is absent; otherwise
        // simpleInitApp creates a BetterFlyByCamera instead, so setupCamera finds a flyCam either
        // way.
        if (!isLwjgl3()) {
            getStateManager().attach(new FlyCamAppState());
        }
        setDisplayFps(false);
        setDisplayStatView(false);
        // The context is created as a canvas, so the cast to JmeCanvasContext below holds; the
        // canvas is handed out by getCanvas for the Swing UI.
        createCanvas();
        startCanvas();
        JmeCanvasContext ctx = (JmeCanvasContext)getContext();
        ctx.setSystemListener(this);
        Dimension dim = new Dimension(640, 480);
        ctx.getCanvas().setPreferredSize(dim);
        canvas = ctx.getCanvas();
        // Terrain and vegetation get separate child nodes so each can be cleared, hidden or
        // ray-tested alone; the sky is added to the shared parent later.
        blocksEngineRootNode = new Node("BlocksEngineRoot");
        getRootNode().attachChild(blocksEngineRootNode);
        terrainRootNode = new Node("TerrainRoot");
        blocksEngineRootNode.attachChild(terrainRootNode);
        vegoRootNode = new Node("VegetationRoot");
        blocksEngineRootNode.attachChild(vegoRootNode);
    }

    public void setDisplayVegetation(boolean displayVegetation) {
        this.displayVegetation = displayVegetation;
        // CullHint.Always hides the vegetation without detaching it, and Inherit shows it again.
        // The vegetation pager is also switched off so hidden chunks are not generated. Before a
        // world starts, only the flag and the hint change, and startNewWorld applies the flag to
        // the new pager.
        vegoRootNode.setCullHint(displayVegetation ? Spatial.CullHint.Inherit : Spatial.CullHint.Always);
        if (vegoPagerState != null) {
            vegoPagerState.getTerrainPager().setEnabled(displayVegetation);
        }
    }

    private boolean isLwjgl3() {
        try {
            // Passing false loads the class without initialising it; the answer depends only on
            // whether the class is on the classpath.
            Class.forName("org.lwjgl.Version", false, getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public TerrainConfig getTerrainConfig() {
        return terrainConfig;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @PublicApi
    public boolean isInitialised() {
        return initialised;
    }

    /**
     * Roughly indicates the highest number of milliseconds that should pass between clicking the mouse button to
     * raise it in order for a mouse event to be raised. By default, it is 300.
     *
     * @param mouseClickSpeed The highest number of milliseconds that should pass between clicking the mouse button to
     *                        raise it in order for a mouse event to be raised. Must not be negative.
     */
    @PublicApi
    public void setMouseClickSpeed(long mouseClickSpeed) {
        // Zero is allowed and leaves only a press and release with no measurable gap in between as
        // a click.
        if (mouseClickSpeed < 0) {
            throw new IllegalArgumentException("mouseClickSpeed cannot be negative: " + mouseClickSpeed);
        }
        this.mouseClickSpeed = mouseClickSpeed;
    }

    public void addTerrain3DListener(Terrain3DListener playerMoveListener) {
        terrain3DListeners.add(playerMoveListener);
    }


    /**
     * Enables/disables the pagers.
     *
     * @param enabled true to enable the pagers, false to disable them
     */
    public void enablePagers(boolean enabled) {
        // The flag is read every frame by simpleUpdate; while false, no pager is told the camera's
        // new location, so paging stays where it was.
        enabledPagers = enabled;
        if (physicsChunkPagerState != null) {
            physicsChunkPagerState.setEnabled(enabled);
        }
    }


    @Override
    public void reshape(int w, int h) {
        super.reshape(w, h);
        if (cam != null) {
            cam.resize(w, h, true);
        }
    }

    /**
     * Needs simpleInitApp to have run, since both generators are dereferenced. The new config is
     * stored in preferences before it is applied, and the grid sizes are recomputed at once.
     */
    public void setTerrainConfig(TerrainConfig terrainConfig) {
        this.terrainConfig = terrainConfig;
        TerrainConfig.saveToPreferences(terrainConfig);
        setChunkDistance();
        terrainChunkGenerator.setDetailLevel(terrainConfig.getDetailLevel());
        terrainChunkGeneratorVego.setDetailLevel(terrainConfig.getDetailLevel());
        if (world != null) {
            // Switching physics attaches or detaches app states and reads the camera, so it is
            // queued onto the render thread; before any world is loaded there is nothing to
            // switch, so the call is skipped.
            enqueue(() -> {
                updatePhysicsState(terrainConfig.isUsePhysics());
            });
        }
    }

    /**
     * Does nothing when the request matches the current state, where physics counts as on exactly
     * when a physics pager state is attached. Turning it on needs terrainPagerState, so it must
     * follow startNewWorld.
     */
    private void updatePhysicsState(boolean usePhysics) {
        boolean physicsEnabled = physicsChunkPagerState != null;
        if (physicsEnabled == usePhysics) {
            return;
        }

        if (usePhysics) {
            attachPhysicsPager();
            Vector3f currentPlayerLocation = cam.getLocation();
            // The player starts 20 units above the ground height under the camera, so it is not
            // placed inside terrain when it becomes physical.
            float startElevation = world.getWorldHeight(currentPlayerLocation) + 20;
            playerController.enablePlayerInteraction(
                    new Point((int) currentPlayerLocation.getX(), (int) currentPlayerLocation.getZ()),
                    startElevation, world.getCellSize());
        } else {
            // The player controller is disabled first so it stops using the physics pager before
            // that pager is disabled and detached.
            playerController.setEnabled(false);
            physicsChunkPagerState.setEnabled(false);
            stateManager.detach(physicsChunkPagerState);
            physicsChunkPagerState = null;
        }
    }

    /**
     * Cleans up the current world.
     */

    public void endCurrentWorld() {
        // Tears down in the same order as the opening of startNewWorld: vegetation pager first,
        // then the terrain nodes, the physics chunks and the terrain pager state.
        if (vegoPagerState != null) {
            vegoPagerState.getTerrainPager().cleanup();
            stateManager.detach(vegoPagerState);
        }
        if (terrainPagerState != null) {
            terrainRootNode.detachAllChildren();
            vegoRootNode.detachAllChildren();
            if (physicsChunkPagerState != null) {
                physicsChunkPagerState.getPhysicsChunkPager().cleanup();
            }
            terrainPagerState.cleanupAll();
            stateManager.detach(terrainPagerState);
            stateManager.detach(physicsChunkPagerState);
            physicsChunkPagerState = null;
            // Requests a collection after the chunk meshes are released, since a world can hold
            // many chunks.
            System.gc();
        }
    }


    /**
     * Starts making chunks around the camera.
     */
    private void startNewWorld(Coordinate startLocationGPS) {

        // Any previous world is taken down first so its pagers stop adding chunks to the nodes
        // that are about to be cleared.
        if (vegoPagerState != null) {
            stateManager.detach(vegoPagerState);
        }

        if (terrainPagerState != null) {
            terrainRootNode.detachAllChildren();
            vegoRootNode.detachAllChildren();
            if (physicsChunkPagerState != null) {
                physicsChunkPagerState.getPhysicsChunkPager().cleanup();
            }
            terrainPagerState.cleanupAll();
            stateManager.detach(terrainPagerState);
            stateManager.detach(physicsChunkPagerState);
            physicsChunkPagerState = null;
            System.gc();
        }

        NewTerrainPager chunkPager = new NewTerrainPager(terrainRootNode, terrainChunkGenerator, PNG_SCALE);
        // Sea level in world cells: with a sea level of 100 and a cell size of 2, seaLevelWc is
        // 50.
        int seaLevelWc = terrainChunkGenerator.getSeaLevel() / world.getCellSize();
        ChunkElevations chunkElevations = new ChunkElevations(CHUNK_WIDTH, CHUNK_HEIGHT, world,
                seaLevelWc);
        // A chunk is paged only if both filters accept it: the circular filter on the pager's
        // horizontal distance and the elevation filter on the chunk's height against the terrain
        // and sea level.
        pageFilter = new CircularPageFilter(chunkPager).and(new ElevationPageFilter(chunkElevations, CHUNK_HEIGHT,
                seaLevelWc));
        chunkPager.setPageFilter(pageFilter);
        // Vertical indices below 0 are excluded, and the top comes from MAX_ELEVATION; with a cell
        // size of 1 it is 2228 / 1 / 64 + 1 = 35, and with a cell size of 2 it is 1114 / 64 + 1 =
        // 18, using integer division.
        chunkPager.setGridLowerBounds(new Vec3i(-Integer.MAX_VALUE, 0, -Integer.MAX_VALUE));
        chunkPager.setGridUpperBounds(new Vec3i(Integer.MAX_VALUE,
                MAX_ELEVATION / world.getCellSize() / CHUNK_HEIGHT + 1, Integer.MAX_VALUE));

        // The vegetation pager is built the same way but with its own filter instance, because
        // CircularPageFilter is bound to the pager it measures from.
        NewTerrainPager chunkPagerVego = new NewTerrainPager(vegoRootNode,
                terrainChunkGeneratorVego, 1);
        Predicate<Vec3i> pageFilterVego = new CircularPageFilter(chunkPagerVego).and(new ElevationPageFilter(chunkElevations, CHUNK_HEIGHT,
                seaLevelWc));
        chunkPagerVego.setPageFilter(pageFilterVego);
        chunkPagerVego.setEnabled(displayVegetation);
        chunkPagerVego.setGridLowerBounds(new Vec3i(-Integer.MAX_VALUE, 0, -Integer.MAX_VALUE));
        chunkPagerVego.setGridUpperBounds(new Vec3i(Integer.MAX_VALUE,
                MAX_ELEVATION / world.getCellSize() / CHUNK_HEIGHT + 1, Integer.MAX_VALUE));
        terrainPagerState = new TerrainPagerState(new TerrainPagerCollection(chunkPager));
        vegoPagerState =  new TerrainPagerState(new TerrainPagerCollection(chunkPagerVego));
        // Called after both pager states exist so their grid sizes are set before they are
        // attached.
        setChunkDistance();
        stateManager.attach(terrainPagerState);
        stateManager.attach(vegoPagerState);
        Point startLocation = world.translateGPSToWorldCoordinate(startLocationGPS);
        float startElevation = world.getWorldHeight(startLocation) + 20;
        // Map coordinates x and y become scene x and z, and the camera starts 20 units above the
        // ground.
        cam.setLocation(new Vector3f(startLocation.getX(), startElevation, startLocation.getY()));
        // The physics pager needs terrainPagerState, which is why this call comes after the pager
        // states are created and attached.
        updatePhysicsState(terrainConfig.isUsePhysics());
        setupCamera();

        // Needs the sun created in addLightSourcesAndShadows, so simpleInitApp must have run
        // first.
        skyControl = new SkyControlFactory().addSkyControl(assetManager, cam, blocksEngineRootNode, sun);
        setDateTime(LocalDate.now(), 11f);
    }


    /**
     * Needs the sky control made by startNewWorld. Months are passed zero-based: 21 March becomes
     * month 2, day 21.
     */
    public void setDateTime(LocalDate localDate, float hour) {
        skyControl.getSunAndStars().setHour(hour);
        skyControl.getSunAndStars().setSolarLongitude(localDate.getMonthValue() - 1, localDate.getDayOfMonth());
        this.date = localDate;
        this.hour = hour;
    }

    private void attachPhysicsPager() {
        BulletAppState bulletAppState = stateManager.getState(BulletAppState.class);
        PhysicsSpace physicsSpace = bulletAppState.getPhysicsSpace();
        // The physics pager follows the terrain pager's chunks and reuses the terrain page filter,
        // so physics is only built for chunks the terrain would show.
        PhysicsPager physicsPager = new PhysicsPager(physicsSpace, terrainPagerState.getTerrainPager());
        physicsPager.setPageFilter(pageFilter);
        physicsChunkPagerState = new PhysicsPagerState(physicsPager);
        stateManager.attach(physicsChunkPagerState);
    }

    public void moveLocation(Coordinate targetCoordinate) {
        Point worldCoordinate = world.translateGPSToWorldCoordinate(targetCoordinate);
        moveLocationToWorldCoordinate(worldCoordinate);
    }

    public void moveLocationToWorldCoordinate(Point worldCoordinate) {
        // The ground height at the target is looked up here so the player controller can place the
        // player on it.
        float elevation = getWorld().getWorldHeight(worldCoordinate);
        playerController.moveLocationToWorldCoordinate(worldCoordinate, elevation);
    }

    @Override
    public void simpleInitApp() {
        // The Blocks config is initialised before the chunk size and grids are set on it below;
        // setChunkDistance also writes the grid into it.
        BlocksConfig.initialize(getAssetManager());
        setPauseOnLostFocus(false);
        setChunkDistance();
        BlocksConfig.getInstance().setChunkSize(new Vec3i(CHUNK_WIDTH, CHUNK_HEIGHT, CHUNK_WIDTH));
        // A 3 by 3 by 3 grid of chunks around the player gets physics.
        BlocksConfig.getInstance().setPhysicsGrid(new Vec3i(3, 3, 3));
        terrainChunkGenerator = new TerrainChunkGenerator(terrainConfig.getDetailLevel(),
                CHUNK_WIDTH, CHUNK_HEIGHT,
                getAssetManager(), SERVER_RESOLUTION, LOCAL_RESOLUTION);
        // Terrain and vegetation generators share the same parameters and differ only in these two
        // flags.
        terrainChunkGenerator.addVegetation = false;
        terrainChunkGenerator.addBlocks = true;

        terrainChunkGeneratorVego = new TerrainChunkGenerator(terrainConfig.getDetailLevel(),
                CHUNK_WIDTH, CHUNK_HEIGHT,
                getAssetManager(), SERVER_RESOLUTION, LOCAL_RESOLUTION);
        terrainChunkGeneratorVego.addVegetation = true;
        terrainChunkGeneratorVego.addBlocks = false;

        // The BulletAppState is attached here once; attachPhysicsPager later fetches its physics
        // space from the state manager.
        BulletAppState bulletAppState = new BulletAppState();
        stateManager.attach(bulletAppState);

        // Two listeners share the "mouse" mapping. clickListener turns press and release pairs
        // into clicks, and the listener below forwards every raw press and release.
        inputManager.addMapping("mouse", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
        inputManager.addListener(clickListener, "mouse");
        inputManager.addListener(new ActionListener() {
            @Override
            public void onAction(String name, boolean keyPressed, float value) {
                if (name.equals("mouse")) {
                    if (keyPressed) {
                        terrain3DListeners.forEach(p -> p.mousePressed());
                    } else {
                        terrain3DListeners.forEach(p -> p.mouseReleased());
                    }
                }
            }
        }, "mouse");

        addLightSourcesAndShadows();
        createProgressHUD();
        viewPort.setBackgroundColor(new ColorRGBA(0.5f, 0.6f, 0.7f, 1.0f));
        if (isLwjgl3()) {
            // With LWJGL on the classpath the camera is replaced by BetterFlyByCamera and
            // registered for input here, since no FlyCamAppState was attached.
            flyCam = new BetterFlyByCamera(getCamera());
            flyCam.registerWithInput(getInputManager());
        }
        // Read by loadWollemi's background thread, which polls it before it builds a world.
        initialised = true;
    }

    private void createProgressHUD() {
        hudText = new BitmapText(guiFont);
        // Uses the font's rendered size so the text is drawn at its native scale.
        hudText.setSize(guiFont.getCharSet().getRenderedSize());
        hudText.setColor(ColorRGBA.White);
        hudText.setText("");
        guiNode.attachChild(hudText);
    }

    /**
     * Sets the horizontal chunk distance from the center. Should always be an odd number. This is
     * based on {@link TerrainConfig#getViewDistance()}. The vertical distance is always a constant value.
     */
    private void setChunkDistance() {
        // The maximum distance is a circle around the origin (the centre of the view)
        // so the horizontal measure needs to be the same as the vertical (2x)
        int chunkDistance = terrainConfig.getViewDistance() * 2 / CHUNK_SIZE_MULTIPLIER;
        // Ensure odd number, for symmetry around player.
        if (chunkDistance % 2 == 0) {
            chunkDistance += 1;
        }

        // The vertical distance is a constant number. Try to make it the same or smaller
        // than the horizontal distance.
        Vec3i gridSize = new Vec3i(chunkDistance, Math.min(VERTICAL_CHUNK_DISTANCE, chunkDistance), chunkDistance);
        BlocksConfig.getInstance().setGrid(gridSize);
        if (terrainPagerState != null) {
            terrainPagerState.setGridSize(BlocksConfig.getInstance().getGrid());
        }

        if (vegoPagerState != null) {
            // For a terrain distance of 9 this gives max(6, 5) = 6, so a 6 by 13 by 6 grid; for a
            // terrain distance of 3 it gives 5, which the next line cuts back to 3.
            int vegoDistance = Math.max(chunkDistance - 3, 5); // Either three less than the terrain distance or 5.
            vegoDistance = Math.min(vegoDistance, chunkDistance); // Ensure not bigger than terrain distance.
            Vec3i vegoGrid = new Vec3i(vegoDistance, VERTICAL_CHUNK_DISTANCE, vegoDistance);
            vegoPagerState.getTerrainPager().setGridSize(vegoGrid);
        }
    }

    private void addLightSourcesAndShadows() {
        rootNode.addLight(new AmbientLight(ColorRGBA.White));
        sun = new DirectionalLight(new Vector3f(-0.1f, -1f, -0.1f).normalizeLocal(),
                ColorRGBA.White);

        rootNode.addLight(sun);

        final int SHADOWMAP_SIZE=1024;
        // A 1024 pixel shadow map split into 3 cascades, drawn as a post filter on the main
        // viewport together with SSAO.
        dlsf = new DirectionalLightShadowFilter(assetManager, SHADOWMAP_SIZE, 3);
        dlsf.setShadowIntensity(0.25f);
        dlsf.setLight(sun);
        dlsf.setEnabled(true);

        ssaoFilter = new SSAOFilter(12.94f, 10.0f, 0.33f, 0.61f);
        final FilterPostProcessor fpp = new FilterPostProcessor(assetManager);
        fpp.addFilter(dlsf);
        fpp.addFilter(ssaoFilter);
        viewPort.addProcessor(fpp);
    }

    private void setupCamera() {
        // Drag-to-rotate keeps the mouse free for clicks on the terrain when the camera is not
        // being turned.
        flyCam.setDragToRotate(true);
        flyCam.setMoveSpeed(FLYCAM_SPEED);
        // Sets the far plane to 4000 units, and onFrameChange refreshes the camera after the
        // frustum change.
        cam.setFrustumFar(4000.0f);
        cam.onFrameChange();
    }

    public DirectionalLightShadowFilter getDirectionalLightShadowFilter() {
        return dlsf;
    }

    public SSAOFilter getSsaoFilter() {
        return ssaoFilter;
    }

    private DirectionalLightShadowFilter dlsf;
    private SSAOFilter ssaoFilter;


    @Override
    public void simpleUpdate(float tpf) {
        // Ignore calls before initialisation
        if (terrainPagerState == null) {
            return;
        }
        timeTicks++;
        int scale = 2000;
        // Keeps timeTicks between 5 and 19 times 2000: the first frame lifts it to 10000, and past
        // 38000 it starts again at 10000.
        if (timeTicks < scale * 5) {
            timeTicks = scale * 5;
        }
        if (timeTicks > scale * 19) {
            timeTicks = scale * 5;
        }
        // Update the chunks
        Vector3f location = cam.getLocation();
        if (enabledPagers) {
            // Each pager state gets its own copy, so later camera moves do not change the stored
            // location.
            terrainPagerState.setLocation(location.clone());
            if (vegoPagerState != null) {
                vegoPagerState.setLocation(location.clone());
            }
        }

        Vec3i newChunkLocation = ChunkManager.getChunkLocation(location);
        if (!newChunkLocation.equals(previousChunkLocation)) {
            previousChunkLocation = newChunkLocation;
        }

        if (physicsChunkPagerState != null && enabledPagers) {
            physicsChunkPagerState.setLocation(location);
        }

        Coordinate position = getWorld().translateWorldCoordinateToGPS((int) location.getX(),
                (int) location.getZ());
        // Ground height under the camera in cells, times the cell size.
        float elevation = getWorld().getWorldHeight(location) * getWorld().getCellSize();
        Vec3i chunkLocation = ChunkManager.getChunkLocation(location);
        notifyListeners(location, chunkLocation, position, elevation, cam.getDirection());

    }

    private void notifyListeners(Vector3f location, Vec3i chunkLocation, Coordinate position, float elevation, Vector3f direction) {
        terrain3DListeners.forEach(p -> p.playerMoved(location, chunkLocation, position, elevation, direction));
    }

    private void displayHudMessage(String message) {
        // Places the text about the centre of the canvas, shifted 50 pixels left.
        hudText.setLocalTranslation(canvas.getWidth() / 2f - 50, canvas.getHeight() / 2f, 0);
        hudText.setText(message);
    }

    public World getWorld() {
        return world;
    }

    /**
     * Loads the world data from the data folder on a background thread.
     * This prevents hanging of the Swing thread. Calls the {@link Runnable} on the Swing thread
     * upon successful completion.
     *
     * @param folder The folder to load data from
     * @param runAfterOnSwingThread Code to run after the world is loaded.
     */
    public void loadWorld(File folder, Runnable runAfterOnSwingThread) {
        // Queued onto the render thread because the HUD belongs to the scene graph.
        enqueue(() -> { displayHudMessage("Loading terrain data. Please wait..."); });
        new Thread(() -> {
            try {
                // World and generator setup run on this background thread; only startNewWorld is
                // queued back to the render thread. Here the terrain generator uses the local
                // resolution and the vegetation generator uses the server resolution.
                world = new World(folder, new AwtImageReader(PNG_SCALE), new States());
                OSMTileManager osmTileManager = new LocalOSMTileManager(
                        new OSMFeatureAdder(world, world.getBounds()), world.getBounds());
                world.getElevationRepository().setOsmTileManager(osmTileManager);
                terrainChunkGenerator.initialise(world, LOCAL_RESOLUTION);
                terrainChunkGeneratorVego.initialise(world, SERVER_RESOLUTION);
            } catch (Exception ex) {
                // On failure the HUD is cleared, listeners are told on this background thread, and
                // the Swing callback is not run.
                enqueue(() -> { displayHudMessage(""); });
                notifyError(ex);
                return;
            }
            enqueue(() -> {
                try {
                    startNewWorld(world.getBounds().getCentreCoordinate());
                } finally {
                    // The HUD clear is queued once more, so it runs after the current task even if
                    // startNewWorld throws.
                    enqueue(() -> { displayHudMessage(""); });
                }
                // Runs only if startNewWorld returned normally; the callback runs on the Swing
                // thread and must not be null here.
                SwingUtilities.invokeLater(runAfterOnSwingThread);
            });
        }).start();
    }

    private void notifyError(Exception ex) {
        ex.printStackTrace();
        // Listeners are called on whichever thread hit the error.
        terrain3DListeners.forEach(p -> p.errorOccurred(ex));
    }

    private ActionListener clickListener = new ActionListener() {
        @Override
        public void onAction(String name, boolean keyPressed, float value) {
            if (name.equals("mouse")) {
                long currentTime = System.nanoTime();
                if (keyPressed) {
                    previousMouseClick = currentTime;
                    return;
                }
                long clickInterval = currentTime - previousMouseClick;
                // Only a release counts; with the default of 300 ms, anything held longer than
                // 300,000,000 ns is dropped.
                if (clickInterval > mouseClickSpeed * 1000000) {
                    return;
                }
                CollisionResults results = new CollisionResults();
                // Convert screen click to 3d position
                Vector2f click2d = inputManager.getCursorPosition();
                // Points at screen depth 0 and 1 lie on the near and far planes, so their
                // difference gives the ray direction through the cursor.
                Vector3f click3d = cam.getWorldCoordinates(
                        new Vector2f(click2d.x, click2d.y), 0f).clone();
                Vector3f dir = cam.getWorldCoordinates(
                        new Vector2f(click2d.x, click2d.y), 1f).subtractLocal(click3d).normalizeLocal();
                // Aim the ray from the clicked spot forwards.
                Ray ray = new Ray(click3d, dir);

                // Collect intersections between ray and all nodes in results list.
                terrainRootNode.collideWith(ray, results);

                // Use the results.
                if (results.size() > 0) {
                    // The closest result is the target that the player picked:
                    Vector3f contact = results.getClosestCollision().getContactPoint();
                    if (getWorld() != null) {
                        // The contact's x and z are cut to integers before conversion to GPS.
                        Coordinate coordinate = getWorld().translateWorldCoordinateToGPS(
                                (int)contact.x, (int)contact.z);
                        terrain3DListeners.forEach(p -> p.mouseClicked(coordinate));
                    }
                }
            }
        }
    };


    public int getSeaLevel() {
        return terrainChunkGenerator.getSeaLevel();
    }

    private int rescale = 1;

    public void setRescale(int rescale) {
        // Rescale is read when loadWollemi builds the World, so a new value only affects worlds
        // loaded after it is set.
        if (rescale < 1) {
            throw new IllegalArgumentException("Rescale must be positive: " + rescale);
        }
        this.rescale = rescale;
    }

    public int getRescale() {
        return rescale;
    }

    /**
     * Loads the world data from the online data source on a background thread.
     * This prevents hanging of the Swing thread. Calls the {@link Runnable} on the Swing thread
     * upon successful completion.
     *
     * @param worldUniqueKey An identifier for the world, for caching purposes.
     * @param startCoordinate The coordinate that the player should begin at
     * @param seaLevel The sea level of the area
     * @param runAfterOnSwingThread Code to run after the world is loaded.
     */
    public void loadWollemi(String worldUniqueKey, Coordinate startCoordinate, int seaLevel,
                            Runnable runAfterOnSwingThread) {
        new Thread(() -> {
            try {

                // Polls every 100 ms until simpleInitApp has run and the player controller is
                // ready, since the generators and player are used below.
                while (!isInitialised() || !playerController.isInitialized()) {
                    Thread.sleep(100);
                }
                enqueue(() -> { displayHudMessage("Loading terrain data. Please wait..."); });
                world = new World(worldUniqueKey, getCacheFolder(),
                        new AwtImageReader(PNG_SCALE), startCoordinate, rescale);
                world.getElevationRepository().setLocalVegetationDataFolder(new File(terrainConfig.getVegetationFolder()));
                OSMTileManager osmTileManager = new OnlineOSMTileManager(world.getElevationRepository().getFileDownloader(),
                        getCacheFolder(), world);
                world.getElevationRepository().setOsmTileManager(osmTileManager);
                // Both generators use the server resolution for online data, and both get the sea
                // level given by the caller.
                terrainChunkGenerator.initialise(world, SERVER_RESOLUTION);
                terrainChunkGenerator.setSeaLevel(seaLevel);
                terrainChunkGeneratorVego.initialise(world, SERVER_RESOLUTION);
                terrainChunkGeneratorVego.setSeaLevel(seaLevel);

            } catch (Exception ex) {
                enqueue(() -> { displayHudMessage(""); });
                notifyError(ex);
                return;
            }
            enqueue(() -> {
                try {
                    startNewWorld(startCoordinate);
                } finally {
                    // Unlike loadWorld, the HUD is cleared directly on the render thread, and a
                    // null callback is skipped.
                    displayHudMessage("");
                }
                if (runAfterOnSwingThread != null) {
                    SwingUtilities.invokeLater(runAfterOnSwingThread);
                }

            });
        }).start();
    }

    /**
     * Returns the folder used for caching. If the environment variable
     * TALVENO_TERRAIN3D_CACHEDIR is present it is used as the path. Otherwise, the
     * path returned is to a subfolder named "cache".
     *
     * @return The folder to use for caching. It will have been created if it did not already exist.
     */
    public static File getCacheFolder() {
        File appDir = getAppFolder();

        File result = new File(appDir, "cache");
        // The environment variable replaces the app folder path entirely rather than being joined
        // to it.
        String cacheOverride = System.getenv("TALVENO_TERRAIN3D_CACHEDIR");
        System.out.println("TALVENO_TERRAIN3D_CACHEDIR=" + cacheOverride);
        if (cacheOverride != null) {
            result = new File(cacheOverride);
        }
        System.out.println("Terrain3D cache folder is " + result);

        // Throws when the folder is missing and cannot be created, so callers always get a folder
        // that exists.
        if (!result.exists()) {
            if (!result.mkdirs()) {
                throw new RuntimeException("Cache folder could not be created: " + result.getAbsolutePath());
            }
        }

        return result;
    }

    /**
     * Returns the folder where app related stuff should be stored;
     * @return the folder where app related stuff should be stored.
     */
    public static File getAppFolder() {
        // On Linux an environment variable may set the path; otherwise the folder sits under the
        // working directory. Other systems use the site data directory from AppDirs.
        if (isLinux()) {
            String override = System.getenv("talveno.terrainexplorer.userdir");

            if (override != null) {
                System.out.println("Overriding app folder to " + override);
                return new File(override);
            }

            String workingFolderString = System.getProperty("user.dir");

            return new File(workingFolderString, "terrainexplorer");
        }

        AppDirs appDirs = AppDirsFactory.getInstance();
        return new File(appDirs.getSiteDataDir("TerrainExplorer", null, null));
    }

    private static boolean isLinux() {
        String os = System.getProperty("os.name");
        return os.toLowerCase().contains("linux");
    }

    /**
     * Callbacks from Terrain3D: playerMoved runs every frame once a world is loaded, mouseClicked
     * gives the GPS point of a left click on the terrain, mousePressed and mouseReleased forward
     * raw left-button events, and errorOccurred reports a failed world load.
     */
    public interface Terrain3DListener {
        void playerMoved(Vector3f location, Vec3i chunkLocation, Coordinate position, float elevation, Vector3f direction);
        void mouseClicked(Coordinate coordinate);
        void errorOccurred(Exception ex);
        void mousePressed();
        void mouseReleased();
    }

    /**
     * Pauses/unpauses the app.
     * @param paused Will pause if true, unpause if false
     */
    public void setPaused(boolean paused) {
        // Sets SimpleApplication's paused flag, which stops its update of the scene and app
        // states.
        this.paused = paused;
    }

    /**
     * Gets the current player location. Works regardless of whether physics is enabled.
     * @return The location in world coordinate terms of the player.
     */
    public Vector3f getPlayerLocationWC() {
        // A disabled player controller means physics is off, so the camera is the player.
        if (!playerController.isEnabled()) {
            return cam.getLocation();
        } else {
            return playerController.getPhysicsLocation();
        }
    }

    public StateCoordinateSystem getState() {
        // Needs a loaded world; before then the world field is null.
        return world.getElevationRepository().getState();
    }

    public LocalDate getDate() {
        return date;
    }

    public float getHour() {
        return hour;
    }
}
