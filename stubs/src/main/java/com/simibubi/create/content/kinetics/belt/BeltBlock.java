// Stand-in for Create's BeltBlock: a belt segment's slope, facing and neighbours.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BeltBlock extends Block {
    public static final Property<BeltSlope> SLOPE = new Property<>("slope");
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing");

    public Direction.Axis getRotationAxis(BlockState state) {
        if (state.getValue(SLOPE) == BeltSlope.SIDEWAYS)
            return Direction.Axis.Y;
        return state.getValue(HORIZONTAL_FACING).getClockWise().getAxis();
    }

    /**
     * This stub never returns null, while Create's returns null when stepping past a belt's start
     * or end part.
     */
    public static BlockPos nextSegmentPosition(BlockState state, BlockPos pos, boolean forward) {
        Direction facing = state.getValue(HORIZONTAL_FACING);
        int offset = forward ? 1 : -1;
        if (state.getValue(SLOPE) == BeltSlope.VERTICAL)
            return pos.offset(0, facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? offset : -offset, 0);
        return pos.offset(facing.getNormal().multiply(offset));
    }
}
