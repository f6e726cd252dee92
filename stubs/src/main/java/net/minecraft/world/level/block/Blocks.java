// Stand-in for Minecraft's Blocks: air and the block of redstone.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = new Block();
    public static final Block REDSTONE_BLOCK = new Block() {
        @Override
        public int getSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
            return 15;
        }
    };
}
