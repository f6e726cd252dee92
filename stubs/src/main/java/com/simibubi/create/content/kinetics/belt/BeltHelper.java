// Stand-in for Create's BeltHelper.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BeltHelper {
    public static BeltBlockEntity getSegmentBE(Level level, BlockPos pos) {
        // Create's version also checks that the position is loaded.
        return level.getBlockEntity(pos) instanceof BeltBlockEntity be ? be : null;
    }
}
