// Stand-in for Create's SmartBlockEntity: a block entity made of behaviours.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;

    public SmartBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour behaviour : list)
            behaviours.put(behaviour.getType(), behaviour);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    public void tick() {
        if (!initialized && getLevel() != null) {
            initialized = true;
            behaviours.values().forEach(BlockEntityBehaviour::initialize);
        }
        // Create's tick also runs a lazy tick every few ticks, which this stub lacks.
        behaviours.values().forEach(BlockEntityBehaviour::tick);
    }

    public void destroy() {
        behaviours.values().forEach(BlockEntityBehaviour::destroy);
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // Create's write also saves the block entity's own data, while here only the behaviours
        // write.
        behaviours.values().forEach(b -> b.write(tag, registries, clientPacket));
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.read(tag, registries, clientPacket));
    }

    /** No clients are connected here, so nothing is sent. */
    public void sendData() {
    }
}
