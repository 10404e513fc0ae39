/* Stand-in for a math library by the game's maker, which is not served: only what the code calls. */
package com.syrinia.mathd;

public class Vec3i {

    public final int x;
    public final int y;
    public final int z;

    public Vec3i( int x, int y, int z ) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals( Object o ) {
        return o instanceof Vec3i && ((Vec3i)o).x == x && ((Vec3i)o).y == y && ((Vec3i)o).z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Vec3i[" + x + ", " + y + ", " + z + "]";
    }
}
