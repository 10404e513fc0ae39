package talveno.minecraft.core;

/**
 * A world coordinate in cells: x runs east and y runs south, so y is the scene's z.
 */
public class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
