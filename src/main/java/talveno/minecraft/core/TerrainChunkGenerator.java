/*
 * Turns a chunk index into a Node holding one mesh of block columns coloured land or water, and
 * trunk and leaf boxes for trees. Heights come from World.getWorldHeight in cells, while the sea
 * level is kept in metres and divided by the cell size. initialise must run before createChunk,
 * and addBlocks and addVegetation start false, so chunks stay empty until they are set. Positions
 * in the node are relative to the chunk's lowest corner.
 */
package talveno.minecraft.core;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Box;
import com.jme3.util.BufferUtils;
import com.syrinia.mathd.Vec3i;

import java.util.ArrayList;
import java.util.List;

import jme3tools.optimize.GeometryBatchFactory;

/**
 * Builds the scene of one chunk of a world: block columns up to the ground, and simple trees.
 * A chunk spans chunkWidth x chunkHeight x chunkWidth cells from its index times that size.
 */
public class TerrainChunkGenerator {
    private static final ColorRGBA LAND = new ColorRGBA(0.35f, 0.55f, 0.2f, 1);
    private static final ColorRGBA WATER = new ColorRGBA(0.2f, 0.4f, 0.75f, 1);
    /**
     * Read on each createChunk, so a change affects only chunks built afterwards.
     */
    public boolean addBlocks;
    public boolean addVegetation;
    private final int chunkWidth;
    private final int chunkHeight;
    private final Material blockMaterial;
    private final Material trunkMaterial;
    private final Material leafMaterial;
    /**
     * Column width in cells: 2 gives one column per 2 x 2 cells, sampled at its lowest corner
     * cell.
     */
    private int detailLevel;
    private int resolution;
    /**
     * In metres, not cells; initialise resets it to 0.
     */
    private int seaLevel;
    private World world;

    /**
     * The trees take the resolution given to initialise, one of serverResolution and
     * localResolution, so the generator keeps neither.
     */
    public TerrainChunkGenerator(int detailLevel, int chunkWidth, int chunkHeight, AssetManager assetManager,
                                 int serverResolution, int localResolution) {
        this.detailLevel = detailLevel;
        this.chunkWidth = chunkWidth;
        this.chunkHeight = chunkHeight;
        blockMaterial = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        blockMaterial.setBoolean("UseVertexColor", true);
        trunkMaterial = createMaterial(assetManager, new ColorRGBA(0.4f, 0.25f, 0.1f, 1));
        leafMaterial = createMaterial(assetManager, new ColorRGBA(0.1f, 0.4f, 0.1f, 1));
    }

    private static Material createMaterial(AssetManager assetManager, ColorRGBA color) {
        Material material = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        material.setBoolean("UseMaterialColors", true);
        material.setColor("Diffuse", color);
        material.setColor("Ambient", color);
        return material;
    }

    /**
     * Starts building a new world, with trees every resolution cells and the sea level at 0 m.
     */
    public void initialise(World world, int resolution) {
        this.world = world;
        this.resolution = resolution;
        this.seaLevel = 0;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public void setSeaLevel(int seaLevel) {
        this.seaLevel = seaLevel;
    }

    public void setDetailLevel(int detailLevel) {
        this.detailLevel = detailLevel;
    }

    public Node createChunk(Vec3i chunk) {
        Node node = new Node("Chunk " + chunk);
        if (addBlocks) {
            // The chunk's lowest cell: chunk (1, 0, -2) with width 16 and height 32 starts at (16,
            // 0, -32).
            addBlocks(node, chunk.x * chunkWidth, chunk.y * chunkHeight, chunk.z * chunkWidth);
        }
        if (addVegetation) {
            addTrees(node, chunk.x * chunkWidth, chunk.y * chunkHeight, chunk.z * chunkWidth);
        }
        node.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
        return node;
    }

    private int getGround(int x, int z) {
        return world.getWorldHeight(new Point(x, z));
    }

    /**
     * Columns of detailLevel x detailLevel cells, up to the ground or the sea above it, with their
     * top faces and the sides that show above the columns beside them.
     */
    private void addBlocks(Node node, int x0, int y0, int z0) {
        // Integer division: a sea level of 25 m with 10 m cells is 2 cells.
        int seaLevelWc = seaLevel / world.getCellSize();
        List<Vector3f> positions = new ArrayList<>();
        List<Vector3f> normals = new ArrayList<>();
        List<ColorRGBA> colors = new ArrayList<>();
        int d = detailLevel;
        for (int x = 0; x < chunkWidth; x += d) {
            for (int z = 0; z < chunkWidth; z += d) {
                int ground = getGround(x0 + x, z0 + z);
                // Surface height above the chunk's bottom; over ground at or below sea level the
                // surface is flat water at sea level.
                int top = Math.max(ground, seaLevelWc) - y0;
                ColorRGBA color = ground <= seaLevelWc ? WATER : LAND;
                // The top face goes in only if the surface lies within this chunk's vertical span.
                if (top >= 0 && top < chunkHeight) {
                    addQuad(positions, normals, colors, new Vector3f(x, top, z), new Vector3f(0, 0, d),
                            new Vector3f(d, 0, 0), Vector3f.UNIT_Y, color);
                }
                for (int side = 0; side < 4; side++) {
                    int dx = side == 0 ? 1 : side == 1 ? -1 : 0;
                    int dz = side == 2 ? 1 : side == 3 ? -1 : 0;
                    // The neighbouring column's surface, clipped to the chunk's bottom; outside
                    // the world's bounds the ground reads as 0.
                    int bottom = Math.max(Math.max(getGround(x0 + x + dx * d, z0 + z + dz * d), seaLevelWc) - y0, 0);
                    // Exposed side from the neighbour's surface up to this column's, capped at the
                    // chunk top: a top of 5 beside a neighbour at 2 gives a 3-cell side from 2 to
                    // 5, and a neighbour as high or higher gives none.
                    int height = Math.min(top, chunkHeight) - bottom;
                    if (height > 0) {
                        addQuad(positions, normals, colors,
                                new Vector3f(x + (dx > 0 ? d : 0), bottom, z + (dz > 0 ? d : 0)),
                                new Vector3f(0, height, 0), dx != 0 ? new Vector3f(0, 0, d) : new Vector3f(d, 0, 0),
                                new Vector3f(dx, 0, dz), color);
                    }
                }
            }
        }
        if (positions.isEmpty()) {
            return;
        }
        int[] indexes = new int[positions.size() / 4 * 6];
        for (int i = 0; i < indexes.length; i++) {
            // Quad q uses corners 0,1,2 and 0,2,3 offset by 4q, so indexes 6 to 11 are 4, 5, 6, 4,
            // 6, 7.
            indexes[i] = i / 6 * 4 + new int[]{0, 1, 2, 0, 2, 3}[i % 6];
        }
        Mesh mesh = new Mesh();
        mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(positions.toArray(new Vector3f[0])));
        mesh.setBuffer(VertexBuffer.Type.Normal, 3, BufferUtils.createFloatBuffer(normals.toArray(new Vector3f[0])));
        mesh.setBuffer(VertexBuffer.Type.Color, 4, BufferUtils.createFloatBuffer(colors.toArray(new ColorRGBA[0])));
        mesh.setBuffer(VertexBuffer.Type.Index, 3, indexes);
        mesh.updateBound();
        Geometry geometry = new Geometry("Blocks", mesh);
        geometry.setMaterial(blockMaterial);
        node.attachChild(geometry);
    }

    /**
     * Adds the corners of a quad facing the normal, from the origin along u and v.
     */
    private static void addQuad(List<Vector3f> positions, List<Vector3f> normals, List<ColorRGBA> colors,
                                Vector3f origin, Vector3f u, Vector3f v, Vector3f normal, ColorRGBA color) {
        // If u x v points against the normal, the axes swap so the corners wind counter-clockwise
        // seen from the normal's side, jME's front face. The top face's u (0,0,d) and v (d,0,0)
        // give (0,d²,0) and need no swap.
        if (u.cross(v).dot(normal) < 0) {
            Vector3f swap = u;
            u = v;
            v = swap;
        }
        positions.add(origin);
        positions.add(origin.add(u));
        // add returns a new vector, so addLocal changes that copy and leaves origin alone.
        positions.add(origin.add(u).addLocal(v));
        positions.add(origin.add(v));
        for (int i = 0; i < 4; i++) {
            normals.add(normal);
            colors.add(color);
        }
    }

    /**
     * Trees on land, one candidate every resolution cells, picked by a hash of its cell so that
     * a world always gets the same trees.
     */
    private void addTrees(Node node, int x0, int y0, int z0) {
        int seaLevelWc = seaLevel / world.getCellSize();
        for (int x = x0; x < x0 + chunkWidth; x++) {
            for (int z = z0; z < z0 + chunkWidth; z++) {
                // floorMod keeps negative cells on the same grid, so with resolution 4 the cells
                // -4, 0 and 4 are all candidates; resolution must not be 0. The hash keeps a
                // candidate only when it is 0 mod 3, which is the same for a cell on every build.
                if (Math.floorMod(x, resolution) != 0 || Math.floorMod(z, resolution) != 0
                        || Math.floorMod(x * 73856093 ^ z * 19349663, 3) != 0) {
                    continue;
                }
                int ground = getGround(x, z);
                // No tree at or below sea level, or where the ground lies outside this chunk's
                // vertical span.
                if (ground <= seaLevelWc || ground < y0 || ground >= y0 + chunkHeight) {
                    continue;
                }
                Geometry trunk = new Geometry("Trunk", new Box(0.15f, 1, 0.15f));
                trunk.setMaterial(trunkMaterial);
                // The trunk, half height 1, stands 2 cells up from the surface; +0.5 centres it in
                // its cell.
                trunk.setLocalTranslation(x - x0 + 0.5f, ground - y0 + 1, z - z0 + 0.5f);
                Geometry leaves = new Geometry("Leaves", new Box(0.8f, 0.8f, 0.8f));
                leaves.setMaterial(leafMaterial);
                // Leaves span 1.7 to 3.3 cells above the surface, around the trunk's top.
                leaves.setLocalTranslation(x - x0 + 0.5f, ground - y0 + 2.5f, z - z0 + 0.5f);
                node.attachChild(trunk);
                node.attachChild(leaves);
            }
        }
        if (node.getQuantity() > 0) {
            // Batches all the node's geometries by material, block mesh included.
            GeometryBatchFactory.optimize(node);
        }
    }
}
