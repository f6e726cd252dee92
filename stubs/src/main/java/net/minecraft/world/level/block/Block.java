// Stand-in for Minecraft's Block: a kind of block, giving no signal unless it says so.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public int getSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return 0;
    }
}
