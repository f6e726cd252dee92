// Stand-in for Create's DirectBeltInputBehaviour: items handed into a belt segment from outside.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class DirectBeltInputBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DirectBeltInputBehaviour> TYPE = new BehaviourType<>("input");

    private Predicate<Direction> canInsert = side -> true;
    /**
     * Here the default handler inserts nothing, while Create's default inserts into the block
     * entity's item handler.
     */
    private InsertionCallback handler = (stack, side, simulate) -> stack.stack;

    public DirectBeltInputBehaviour(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public DirectBeltInputBehaviour onlyInsertWhen(Predicate<Direction> condition) {
        canInsert = condition;
        return this;
    }

    public DirectBeltInputBehaviour setInsertionHandler(InsertionCallback callback) {
        handler = callback;
        return this;
    }

    /** @return what was not inserted */
    public ItemStack handleInsertion(TransportedItemStack stack, Direction side, boolean simulate) {
        // Create's handleInsertion also refuses occupied sides, which this stub does not check.
        return canInsert.test(side) ? handler.apply(stack, side, simulate) : stack.stack;
    }

    @FunctionalInterface
    public interface InsertionCallback {
        ItemStack apply(TransportedItemStack stack, Direction side, boolean simulate);
    }
}
