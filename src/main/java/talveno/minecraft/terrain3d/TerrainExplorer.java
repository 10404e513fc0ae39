/*
 * Starts a standalone viewer: on the Swing event thread it builds a Terrain3D, registers a
 * listener that only prints clicks and errors, puts the view's canvas in a window and queues the
 * world load on the view's own queue. The first argument picks the source: "--online" reads a key,
 * latitude, longitude and sea level from the next four arguments, and anything else is taken as a
 * world folder.
 */
package talveno.minecraft.terrain3d;

import com.jme3.math.Vector3f;
import com.syrinia.mathd.Vec3i;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import talveno.osm.Coordinate;
import talveno.osm.CoordinateImpl;

/**
 * Shows the terrain view in a window. Arguments: FOLDER loads the world in that folder, and
 * --online KEY LAT LNG SEALEVEL loads a world from the online data source.
 */
public class TerrainExplorer {

    public static void main(String[] args) {
        // Swing components are to be built and shown on the event dispatch thread, hence
        // invokeLater.
        SwingUtilities.invokeLater(() -> {
            Terrain3D terrain3D = new Terrain3D();
            terrain3D.addTerrain3DListener(new Terrain3D.Terrain3DListener() {
                public void playerMoved(Vector3f location, Vec3i chunkLocation, Coordinate position, float elevation,
                                        Vector3f direction) {
                }

                public void mouseClicked(Coordinate coordinate) {
                    System.out.println("Clicked " + coordinate);
                }

                public void errorOccurred(Exception ex) {
                    System.err.println("Error: " + ex);
                }

                public void mousePressed() {
                }

                public void mouseReleased() {
                }
            });
            JFrame frame = new JFrame("Terrain Explorer");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // The frame runs its window listeners before its exit-on-close action, so
            // terrain3D.stop() gets to run before the process ends.
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    terrain3D.stop();
                }
            });
            frame.add(terrain3D.getCanvas());
            frame.pack();
            frame.setVisible(true);
            // Queued, so that the world loads once simpleInitApp has made the generators.
            terrain3D.enqueue(() -> {
                // For example "--online KEY -33.8 151.2 0" parses latitude -33.8, longitude 151.2
                // and sea level 0; the online load passes null as its last argument, while the
                // folder load gets a callback that prints when loading is done.
                if (args[0].equals("--online")) {
                    terrain3D.loadWollemi(args[1], new CoordinateImpl(Double.parseDouble(args[2]),
                            Double.parseDouble(args[3])), Integer.parseInt(args[4]), null);
                } else {
                    terrain3D.loadWorld(new File(args[0]), () -> System.out.println("Loaded " + args[0]));
                }
            });
        });
    }
}
