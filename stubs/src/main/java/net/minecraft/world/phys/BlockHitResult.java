// Stand-in for Minecraft's BlockHitResult: where a click hit a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Vec3 location;
    private final BlockPos blockPos;

    /**
     * Drops direction and inside, which Minecraft's hit result keeps.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this.location = location;
        this.blockPos = blockPos;
    }

    public Vec3 getLocation() {
        return location;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
