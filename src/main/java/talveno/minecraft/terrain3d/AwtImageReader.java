package talveno.minecraft.terrain3d;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads a greyscale elevation image into metres, each sample times the scale.
 */
public class AwtImageReader {
    private final int scale;

    public AwtImageReader(int scale) {
        this.scale = scale;
    }

    /**
     * @return The elevations in metres by row, then column.
     */
    public int[][] read(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        Raster raster = image.getRaster();
        int[][] metres = new int[image.getHeight()][image.getWidth()];
        for (int row = 0; row < metres.length; row++) {
            for (int column = 0; column < metres[row].length; column++) {
                metres[row][column] = raster.getSample(column, row, 0) * scale;
            }
        }
        return metres;
    }
}
