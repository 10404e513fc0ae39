/*
 * Opens one Terrain3D view in a Swing frame for the whole class and runs six tests against it in a
 * fixed order. Each test starts from what the previous one left: the world loaded first, the
 * camera position and the terrain configuration. Scene reads and writes go through onRender, which
 * queues a call on the view's render thread and waits for it. The listener registered at startup
 * feeds static queues, a counter and the last move, which the tests poll or reset. The last test
 * ends the world.
 */
package talveno.minecraft.terrain3d;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.bullet.BulletAppState;
import com.jme3.font.BitmapText;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.ssao.SSAOFilter;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.shadow.DirectionalLightShadowFilter;
import com.rvandoosselaer.blocks.ChunkManager;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;
import com.syrinia.mathd.Vec3i;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.FloatBuffer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jme3utilities.sky.SkyControl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import talveno.minecraft.core.Point;
import talveno.minecraft.core.World;
import talveno.osm.CommonLocations;
import talveno.osm.Coordinate;

/**
 * Drives the view's canvas in a frame, so it needs a display (xvfb-run). The build points
 * TALVENO_WOLLEMI_URL at the file server that a test starts.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 2, unit = TimeUnit.MINUTES)
public class Terrain3DTest {
    /**
     * Resolved against the working directory; the second test serves this folder's parent and uses
     * its name as the download key.
     */
    private static final File SAMPLE = new File("sample-world");
    /**
     * Compared exactly with each BitmapText in the GUI node to tell whether the loading message is
     * shown.
     */
    private static final String LOADING = "Loading terrain data. Please wait...";
    private static Terrain3D terrain;
    private static JFrame frame;
    /**
     * Filled by the listener on whichever thread calls it and drained with poll and a timeout, so
     * a missing event gives null instead of hanging.
     */
    private static final BlockingQueue<Coordinate> clicks = new LinkedBlockingQueue<>();
    private static final BlockingQueue<Exception> errors = new LinkedBlockingQueue<>();
    /**
     * Presses add 1 and releases add 1000, so one number holds both counts: one of each gives
     * 1001, two of each give 2002.
     */
    private static final AtomicInteger pressesAndReleases = new AtomicInteger();
    /**
     * Replaced whole by each move as {location copy, GPS position, elevation}; volatile so the
     * test thread sees the latest array.
     */
    private static volatile Object[] moved;

    @BeforeAll
    public static void open() throws Exception {
        // Stores detail 1, view distance 3, physics off and an empty vegetation folder in
        // preferences before the view is built.
        TerrainConfig.saveToPreferences(new TerrainConfig(1, 3, false, ""));
        // invokeAndWait returns only after the view and frame exist, so terrain is set before the
        // loop below reads it.
        SwingUtilities.invokeAndWait(() -> {
            terrain = new Terrain3D();
            terrain.addTerrain3DListener(new Terrain3D.Terrain3DListener() {
                public void playerMoved(Vector3f location, Vec3i chunkLocation, Coordinate position, float elevation,
                                        Vector3f direction) {
                    moved = new Object[]{location.clone(), position, elevation};
                }

                public void mouseClicked(Coordinate coordinate) {
                    clicks.add(coordinate);
                }

                public void errorOccurred(Exception ex) {
                    errors.add(ex);
                }

                public void mousePressed() {
                    pressesAndReleases.addAndGet(1);
                }

                public void mouseReleased() {
                    pressesAndReleases.addAndGet(1000);
                }
            });
            frame = new JFrame();
            frame.add(terrain.getCanvas());
            frame.pack();
            frame.setVisible(true);
        });
        while (!terrain.isInitialised()) {
            Thread.sleep(50);
        }
    }

    @AfterAll
    public static void close() {
        terrain.stop();
        frame.dispose();
    }

    /**
     * Runs the call on the render thread and waits at most 30 seconds, so a stalled engine fails
     * the test.
     */
    private static <T> T onRender(Callable<T> call) throws Exception {
        return terrain.enqueue(call).get(30, TimeUnit.SECONDS);
    }

    private static void run(Runnable runnable) throws Exception {
        onRender(() -> {
            runnable.run();
            return true;
        });
    }

    /**
     * The callback completes the future with whether it ran on the Swing event thread, so this
     * demands completion within 60 seconds and on that thread.
     */
    private static void load(Consumer<Runnable> loader) throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        loader.accept(() -> done.complete(SwingUtilities.isEventDispatchThread()));
        assertTrue(done.get(60, TimeUnit.SECONDS));
    }

    /**
     * Sleeps to give the pagers time, then copies TerrainRoot's children on the render thread, so
     * callers compare snapshots, not the live list.
     */
    private static List<Spatial> chunksAfter(int millis) throws Exception {
        Thread.sleep(millis);
        return onRender(() -> new ArrayList<>(((Node) terrain.getRootNode().getChild("TerrainRoot")).getChildren()));
    }

    /**
     * A copy, so a later camera move can't change a value the test compares.
     */
    private static Vector3f camera() throws Exception {
        return onRender(() -> terrain.getCamera().getLocation().clone());
    }

    @Test
    @Order(1)
    public void viewOpensAndLoadsAWorldAroundItsCentre() throws Exception {
        assertTrue(terrain.getCanvas().isShowing());
        // Expects two lights on the root, and the first processor holding the very shadow and SSAO
        // filters the view exposes.
        assertEquals(2, onRender(() -> terrain.getRootNode().getLocalLightList().size()));
        FilterPostProcessor filters = onRender(() -> (FilterPostProcessor) terrain.getViewPort().getProcessors().get(0));
        assertSame(terrain.getDirectionalLightShadowFilter(), filters.getFilter(DirectionalLightShadowFilter.class));
        assertSame(terrain.getSsaoFilter(), filters.getFilter(SSAOFilter.class));

        Callable<Boolean> hudLoading = () -> terrain.getGuiNode().getChildren().stream()
                .anyMatch(s -> s instanceof BitmapText && LOADING.equals(((BitmapText) s).getText()));
        // The HUD check runs as soon as loadWorld returns, so the loading text must already be
        // shown; the catch is needed because a Consumer can't throw checked exceptions.
        load(done -> {
            terrain.loadWorld(SAMPLE, done);
            try {
                assertTrue(onRender(hudLoading));
            } catch (Exception ex) {
                fail(ex);
            }
        });
        World world = terrain.getWorld();
        // The camera is expected 20 units above the ground at the bounds' centre, with world X on
        // x and world Y on z.
        Point centre = world.translateGPSToWorldCoordinate(world.getBounds().getCentreCoordinate());
        Vector3f camera = camera();
        assertEquals(new Vector3f(centre.getX(), world.getWorldHeight(centre) + 20, centre.getY()), camera);
        assertFalse(chunksAfter(2000).isEmpty());
        assertFalse(onRender(hudLoading));
        assertNotNull(terrain.getRootNode().getChild("BlocksEngineRoot").getControl(SkyControl.class));

        // Read once, since a later move can replace the array. Elevation is height times cell
        // size: a height of 10 with cell size 2 reports 20.
        Object[] player = moved;
        assertEquals(camera, player[0]);
        assertEquals(world.translateWorldCoordinateToGPS(centre.getX(), centre.getY()).toString(), player[1].toString());
        assertEquals((float) world.getWorldHeight(centre) * world.getCellSize(), player[2]);
        assertTrue((float) player[2] > 0);

        // A missing folder must reach errorOccurred within 20 seconds.
        terrain.loadWorld(new File("no-such-world"), () -> fail("loaded"));
        assertNotNull(errors.poll(20, TimeUnit.SECONDS));
    }

    @Test
    @Order(2)
    public void loadWollemiFetchesAWorldOnceIntoTheCache() throws Exception {
        // Serves the sample folder's parent on the port of TALVENO_WOLLEMI_URL, so the key
        // sample-world names that folder; the filter counts each request.
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                URI.create(System.getenv("TALVENO_WOLLEMI_URL")).getPort()), 0, "/",
                SimpleFileServer.createFileHandler(SAMPLE.getAbsoluteFile().getParentFile().toPath()),
                Filter.beforeHandler("count", exchange -> requests.incrementAndGet()));
        server.start();
        try {
            // Empties the cache so the first load must download; listFiles gives null when the
            // folder is missing.
            File cached = new File(Terrain3D.getCacheFolder(), SAMPLE.getName());
            for (File file : cached.listFiles() == null ? new File[0] : cached.listFiles()) {
                file.delete();
            }
            // The first load must write both files using exactly two requests; the second, from
            // the cache, must add none.
            load(done -> terrain.loadWollemi(SAMPLE.getName(), CommonLocations.HURSTVILLE, 0, done));
            assertTrue(new File(cached, "world.properties").exists() && new File(cached, "elevation.png").exists());
            assertEquals(2, requests.get());
            load(done -> terrain.loadWollemi(SAMPLE.getName(), CommonLocations.HURSTVILLE, 0, done));
            assertEquals(2, requests.get());
            Point start = terrain.getWorld().translateGPSToWorldCoordinate(CommonLocations.HURSTVILLE);
            assertEquals(start.getX(), camera().x);

            terrain.loadWollemi("no-such-key", CommonLocations.HURSTVILLE, 0, () -> fail("loaded"));
            assertNotNull(errors.poll(20, TimeUnit.SECONDS));
        } finally {
            // In finally so the port is freed even when an assertion fails; 0 means no wait for
            // open exchanges.
            server.stop(0);
        }
    }

    @Test
    @Order(3)
    public void movingTheCameraPagesChunksInAndOut() throws Exception {
        // Moves ten chunk widths along x; no chunk node from before may remain.
        List<Spatial> before = chunksAfter(1000);
        Vector3f away = camera().add(10 * Terrain3D.CHUNK_WIDTH, 0, 0);
        run(() -> terrain.getCamera().setLocation(away));
        List<Spatial> after = chunksAfter(2000);
        assertFalse(after.isEmpty());
        assertTrue(after.stream().noneMatch(before::contains));
    }

    /**
     * Sends a left-button event with click count 1 through the canvas on the Swing thread, then
     * sleeps 100 ms so the engine can take it.
     */
    private static void mouse(int id, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> terrain.getCanvas().dispatchEvent(new MouseEvent(terrain.getCanvas(), id,
                System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
        Thread.sleep(100);
    }

    @Test
    @Order(4)
    public void clicksGiveTheCoordinateUnderTheCursor() throws Exception {
        World world = terrain.getWorld();
        Point centre = world.translateGPSToWorldCoordinate(world.getBounds().getCentreCoordinate());
        // Looks straight down from half a unit inside the centre, so the middle pixel's ray lands
        // in the cell of the integer centre that the click must report.
        run(() -> {
            terrain.getCamera().setLocation(new Vector3f(centre.getX() + 0.5f, 100, centre.getY() + 0.5f));
            terrain.getCamera().lookAtDirection(new Vector3f(0, -1, 0), Vector3f.UNIT_Z);
        });
        chunksAfter(2000);
        int x = terrain.getCamera().getWidth() / 2;
        int y = terrain.getCamera().getHeight() / 2;
        // Reset so one move, press and release must add exactly 1001.
        pressesAndReleases.set(0);
        mouse(MouseEvent.MOUSE_MOVED, x, y);
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        assertEquals(world.translateWorldCoordinateToGPS(centre.getX(), centre.getY()).toString(),
                clicks.poll(10, TimeUnit.SECONDS).toString());
        assertEquals(1001, pressesAndReleases.get());

        // At speed 50, a press held for 300 ms of sleeps (100 in mouse plus 200) gives no click,
        // though press and release still count: 2002.
        terrain.setMouseClickSpeed(50);
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        Thread.sleep(200);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        assertNull(clicks.poll(1, TimeUnit.SECONDS));
        assertEquals(2002, pressesAndReleases.get());
        terrain.setMouseClickSpeed(300);
    }

    @Test
    @Order(5)
    public void terrainConfigChangesChunksAndPhysics() throws Exception {
        // Also saves to preferences, as the reload shows.
        run(() -> terrain.setTerrainConfig(new TerrainConfig(2, 2, false, "trees")));
        TerrainConfig saved = TerrainConfig.loadFromPreferences();
        assertEquals(List.of(2, 2, false, "trees"), List.of(saved.getDetailLevel(), saved.getViewDistance(),
                saved.isUsePhysics(), saved.getVegetationFolder()));

        World world = terrain.getWorld();
        Coordinate place = world.translateWorldCoordinateToGPS(100, 100);
        run(() -> terrain.moveLocation(place));
        assertEquals(new Vector3f(100, world.getWorldHeight(new Point(100, 100)) + 20, 100), camera());
        List<Spatial> chunks = chunksAfter(2000);
        assertFalse(chunks.isEmpty());
        // Indices are measured from chunk (3, 0, 3), taken as holding (100, 100). A squared
        // distance of 4 or less keeps each chunk within view distance 2: (5, 0, 3) gives 4 and
        // passes, (5, 0, 4) gives 5 and fails.
        for (Spatial chunk : chunks) {
            Vector3f offset = chunk.getLocalTranslation().divide(Terrain3D.CHUNK_WIDTH).subtractLocal(3, 0, 3);
            assertTrue(offset.x * offset.x + offset.z * offset.z <= 4, offset.toString());
            for (Spatial blocks : ((Node) chunk).getChildren()) {
                FloatBuffer positions = ((Geometry) blocks).getMesh().getFloatBuffer(VertexBuffer.Type.Position);
                // At detail 2 each vertex needs even x and z: 6 and 8 sum to 0, but an x of 7
                // gives 1.
                for (int i = 0; i < positions.limit(); i += 3) {
                    assertEquals(0, positions.get(i) % 2 + positions.get(i + 2) % 2);
                }
            }
        }

        // With physics on, the player falls apart from the camera. The loop samples every 500 ms
        // until y drops by 0.01 or less, and MAX_VALUE forces at least one sample.
        run(() -> terrain.setTerrainConfig(new TerrainConfig(1, 3, true, "")));
        Vector3f player = onRender(() -> terrain.getPlayerLocationWC().clone());
        for (float previous = Float.MAX_VALUE; previous - player.y > 0.01f; ) {
            previous = player.y;
            Thread.sleep(500);
            player = onRender(() -> terrain.getPlayerLocationWC().clone());
        }
        assertNotEquals(camera(), player);
        assertEquals(100, player.x, 0.5f);
        assertEquals(world.getWorldHeight(player), player.y, 0.5f);

        // With physics on, moveLocation must move the player body too.
        run(() -> terrain.moveLocation(world.translateWorldCoordinateToGPS(120, 100)));
        assertEquals(120, onRender(() -> terrain.getPlayerLocationWC().x), 0.5f);

        // With physics off there must be no rigid bodies, and the player location must be the
        // camera's own vector.
        run(() -> terrain.setTerrainConfig(new TerrainConfig(1, 3, false, "")));
        assertTrue(onRender(() -> terrain.getStateManager().getState(BulletAppState.class).getPhysicsSpace()
                .getRigidBodyList().isEmpty() && terrain.getPlayerLocationWC() == terrain.getCamera().getLocation()));
    }

    @Test
    @Order(6)
    public void vegetationSunPagingPauseAndTheEndOfAWorld() throws Exception {
        Node vegetation = (Node) terrain.getRootNode().getChild("VegetationRoot");
        // Vegetation fills in over time, so after 3 seconds only one non-empty chunk node is
        // required.
        run(() -> terrain.setDisplayVegetation(true));
        Thread.sleep(3000);
        assertTrue(onRender(() -> vegetation.getChildren().stream().anyMatch(c -> ((Node) c).getQuantity() > 0)));
        // At a view distance of 3 the vegetation grid is 5 chunks wide, so it pages a circle of radius 2.
        Vec3i centre = ChunkManager.getChunkLocation(camera());
        assertTrue(onRender(() -> vegetation.getChildren().stream().allMatch(c -> {
            Vector3f chunk = c.getLocalTranslation().divide(Terrain3D.CHUNK_WIDTH);
            return Math.pow(chunk.x - centre.x, 2) + Math.pow(chunk.z - centre.z, 2) <= 4;
        })));
        run(() -> terrain.setDisplayVegetation(false));
        assertEquals(Spatial.CullHint.Always, vegetation.getCullHint());

        // A new date and hour must turn the shadow light's direction within 200 ms and read back
        // unchanged.
        Callable<Vector3f> sun = () -> terrain.getDirectionalLightShadowFilter().getLight().getDirection().clone();
        Vector3f noon = onRender(sun);
        run(() -> terrain.setDateTime(LocalDate.of(2020, 6, 21), 18f));
        Thread.sleep(200);
        assertNotEquals(noon, onRender(sun));
        assertEquals(List.of(LocalDate.of(2020, 6, 21), 18f), List.of(terrain.getDate(), terrain.getHour()));

        // With the pagers off, the same move must leave the chunk list as it was.
        List<Spatial> before = chunksAfter(1000);
        run(() -> terrain.enablePagers(false));
        Vector3f away = camera().add(10 * Terrain3D.CHUNK_WIDTH, 0, 0);
        run(() -> terrain.getCamera().setLocation(away));
        assertEquals(before, chunksAfter(1000));
        run(() -> terrain.enablePagers(true));

        run(() -> terrain.setPaused(true));
        // Cleared only after the pause has run, so any move in the next 300 ms fails the test.
        moved = null;
        Thread.sleep(300);
        assertNull(moved);
        run(() -> terrain.setPaused(false));

        assertThrows(IllegalArgumentException.class, () -> terrain.setRescale(0));
        assertThrows(IllegalArgumentException.class, () -> terrain.setMouseClickSpeed(-1));
        // Ending the world must empty TerrainRoot within half a second.
        run(terrain::endCurrentWorld);
        assertTrue(chunksAfter(500).isEmpty());
    }
}
