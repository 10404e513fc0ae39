/*
 * Holds four view settings and copies them to and from the user's preferences node for this
 * package, so a config saved with saveToPreferences is what loadFromPreferences gives back on a
 * later run. Loading works on a first run too, since each missing key falls back to its own
 * default.
 */
package talveno.minecraft.terrain3d;

import java.util.prefs.Preferences;

/**
 * The view's settings, kept in the user's preferences.
 */
public class TerrainConfig {
    private final int detailLevel;
    private final int viewDistance;
    private final boolean usePhysics;
    private final String vegetationFolder;

    public TerrainConfig(int detailLevel, int viewDistance, boolean usePhysics, String vegetationFolder) {
        this.detailLevel = detailLevel;
        this.viewDistance = viewDistance;
        this.usePhysics = usePhysics;
        this.vegetationFolder = vegetationFolder;
    }

    /**
     * With nothing stored yet, this gives detail level 1, view distance 3, physics off and an
     * empty vegetation folder.
     */
    public static TerrainConfig loadFromPreferences() {
        Preferences preferences = Preferences.userNodeForPackage(TerrainConfig.class);
        return new TerrainConfig(preferences.getInt("detailLevel", 1), preferences.getInt("viewDistance", 3),
                preferences.getBoolean("usePhysics", false), preferences.get("vegetationFolder", ""));
    }

    /**
     * Overwrites all four stored values. A null vegetation folder makes put throw
     * NullPointerException, since Preferences takes no null values.
     */
    public static void saveToPreferences(TerrainConfig config) {
        Preferences preferences = Preferences.userNodeForPackage(TerrainConfig.class);
        preferences.putInt("detailLevel", config.detailLevel);
        preferences.putInt("viewDistance", config.viewDistance);
        preferences.putBoolean("usePhysics", config.usePhysics);
        preferences.put("vegetationFolder", config.vegetationFolder);
    }

    public int getDetailLevel() {
        return detailLevel;
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public boolean isUsePhysics() {
        return usePhysics;
    }

    public String getVegetationFolder() {
        return vegetationFolder;
    }
}
