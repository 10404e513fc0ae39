package talveno.minecraft.blocks;

import java.util.ArrayList;
import java.util.List;

/**
 * The pagers that one TerrainPagerState drives.
 */
public class TerrainPagerCollection extends ArrayList<NewTerrainPager> {

    public TerrainPagerCollection(NewTerrainPager... pagers) {
        super(List.of(pagers));
    }
}
