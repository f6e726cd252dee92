// Stand-in for Create's AbstractFunnelBlock: a funnel keeps every stack it takes.
package com.simibubi.create.content.logistics.funnel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class AbstractFunnelBlock extends Block {
    public static final Property<Boolean> POWERED = new Property<>("powered");
    public static final Property<Direction> FACING = new Property<>("facing");

    public final List<ItemStack> received = new ArrayList<>();

    public static boolean isFunnel(BlockState state) {
        return state.getBlock() instanceof AbstractFunnelBlock;
    }

    public static Direction getFunnelFacing(BlockState state) {
        return state.getValue(FACING);
    }

    /** @return what the funnel did not take */
    public static ItemStack tryInsert(Level level, BlockPos pos, ItemStack stack, boolean simulate) {
        // Every stack is taken whole, in simulation too, and it is recorded only when not
        // simulating. Create passes the stack to the funnel's block entity, which can leave a
        // remainder.
        if (!simulate)
            ((AbstractFunnelBlock) level.getBlockState(pos).getBlock()).received.add(stack.copy());
        return ItemStack.EMPTY;
    }
}
