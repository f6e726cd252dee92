// Stand-in for Create's BeltBlockEntity: one segment of a belt, its controller and its speed.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BeltBlockEntity extends SmartBlockEntity {
    public int beltLength;
    public int index;
    private BlockPos controller;
    private float speed;

    public BeltBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The behaviour keeps its default handler, so this stub's belt takes in no item, unlike
        // Create's belt, which sets a handler that puts inserted items onto it.
        behaviours.add(new DirectBeltInputBehaviour(this));
    }

    public void setController(BlockPos controller) {
        this.controller = controller;
    }

    public BlockPos getController() {
        return controller;
    }

    public boolean isController() {
        return getBlockPos().equals(controller);
    }

    public BeltBlockEntity getControllerBE() {
        return controller != null && getLevel() != null
                && getLevel().getBlockEntity(controller) instanceof BeltBlockEntity be ? be : null;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
