/*
 * Shared fixture for the belt tests, with helpers that click as the player, attach and fill
 * buckets, tick the belt at a set speed and collect loose items, all through Example. JUnit makes
 * a new instance for every test method, so each test gets its own level, belt and player.
 */
package com.prilevik.createbuckets;

import com.prilevik.createbuckets.belt.BeltBucketBehaviour;
import com.prilevik.createbuckets.belt.BucketAttachment;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A vertical belt of 3 segments going up from (0, 64, 0), side A facing south, and a player beside it. */
abstract class BeltTest {
    final Level level = new Level(false);
    final List<BeltBlockEntity> belt = Example.placeBelt(level, new BlockPos(0, 64, 0), BeltSlope.VERTICAL, Direction.SOUTH, 3);
    final BeltBlockEntity controller = belt.get(0);
    final Player player = new Player(level);

    InteractionResult click(BlockPos pos, Direction face, boolean sneak, ItemStack held) {
        player.setShiftKeyDown(sneak);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return Example.click(player, pos, face);
    }

    /** Attaches a bucket on {@code face} of {@code segment} and, if {@code content} is not empty, fills it by hand. */
    BucketAttachment attach(int segment, Direction face, ItemStack content) {
        // Each call hands the player a new single bucket, so the held stack never runs out; the
        // sneak-click attaches it, and the plain click with content fills it.
        click(belt.get(segment).getBlockPos(), face, true, new ItemStack(Items.BUCKET));
        if (!content.isEmpty())
            click(belt.get(segment).getBlockPos(), face, false, content);
        List<BucketAttachment> buckets = buckets();
        // This relies on the new bucket being appended last in the controller's list.
        return buckets.get(buckets.size() - 1);
    }

    List<BucketAttachment> buckets() {
        // All buckets are read from segment 0, the controller, whichever segment they were
        // attached over.
        return controller.getBehaviour(BeltBucketBehaviour.TYPE).getBuckets();
    }

    void ticks(int count, float speed) {
        // The speed is set on every segment before ticking, and speed 0 lets ticks pass without
        // moving the buckets.
        belt.forEach(segment -> segment.setSpeed(speed));
        for (int i = 0; i < count; i++)
            Example.tick(belt);
    }

    List<ItemEntity> dropped() {
        // The box from (-100, 0, -100) to (100, 200, 100) covers both belts the tests place, at x
        // 0 and x 10.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(new Vec3(-100, 0, -100), new Vec3(100, 200, 100)));
    }

    static ItemStack stack(int count) {
        return new ItemStack(Items.COBBLESTONE, count);
    }
}
