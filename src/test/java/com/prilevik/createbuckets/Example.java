/*
 * Sets up and drives a small game for the tests and for a printed walk-through. The static MOD
 * field builds the mod when Example is first used, so it exists before the first belt is placed.
 * placeBelt puts belt blocks and block entities into a Level, click posts a right-click as a
 * NeoForge event for the mod's handlers to answer, tick advances every segment one game tick, and
 * drawFrame runs Create's belt renderer into a recorder of vertices. main runs the same steps with
 * printing and stops once the funnel has received something, or after 200 ticks.
 */
package com.prilevik.createbuckets;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prilevik.createbuckets.belt.BeltBucketBehaviour;
import com.prilevik.createbuckets.belt.BucketAttachment;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltRenderer;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Vector3f;

/**
 * The host's part: the mod is constructed as FML does, a belt is placed in a small world, and a
 * player attaches a bucket, fills it and watches it tip into a funnel at the top.
 */
public class Example {
    /** Constructed once per JVM, as FML does: the game's event bus is static. */
    static final CreateBuckets MOD = new CreateBuckets(BusBuilder.builder().build(), new ModContainer());

    /** Places a belt of {@code length} segments from {@code start}; segment 0 is the controller. */
    static List<BeltBlockEntity> placeBelt(Level level, BlockPos start, BeltSlope slope, Direction facing, int length) {
        // A single state serves every segment, so all segments share the slope and facing.
        BlockState state = new BeltBlock().defaultBlockState()
                .setValue(BeltBlock.SLOPE, slope).setValue(BeltBlock.HORIZONTAL_FACING, facing);
        List<BeltBlockEntity> segments = new ArrayList<>();
        BlockPos pos = start;
        // For a vertical belt facing SOUTH, whose axis direction is positive, the next position is
        // one block up, so start (0, 64, 0) gives (0, 64, 0), (0, 65, 0) and (0, 66, 0).
        for (int i = 0; i < length; i++, pos = BeltBlock.nextSegmentPosition(state, pos, true)) {
            level.setBlock(pos, state, 3);
            BeltBlockEntity segment = new BeltBlockEntity(pos, state);
            // Index, length and controller position tie each segment to the belt; all of them
            // point at start, so segment 0 is the controller.
            segment.index = i;
            segment.beltLength = length;
            segment.setController(start);
            level.setBlockEntity(segment);
            segments.add(segment);
        }
        return segments;
    }

    /** The player right-clicks the centre of {@code face} of the block at {@code pos}, as the game posts it. */
    static InteractionResult click(Player player, BlockPos pos, Direction face) {
        // The block's centre plus half the face normal is the middle of that face: pos (0, 64, 0)
        // with SOUTH gives (0.5, 64.5, 1.0).
        Vec3 hit = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(
                player, InteractionHand.MAIN_HAND, pos, new BlockHitResult(hit, face, pos, false)));
        // The result is whatever a handler set on the event, or PASS when no handler set one.
        return event.getCancellationResult();
    }

    /** One game tick: every segment ticks. */
    static void tick(List<BeltBlockEntity> belt) {
        // Segments tick in list order, so the controller ticks first.
        belt.forEach(BeltBlockEntity::tick);
    }

    public static void main(String[] args) {
        Level level = new Level(false);
        List<BeltBlockEntity> belt = placeBelt(level, new BlockPos(0, 64, 0), BeltSlope.VERTICAL, Direction.SOUTH, 3);
        BeltBlockEntity controller = belt.get(0);
        FunnelBlock funnel = new FunnelBlock();
        // The funnel goes north of the top segment, at the same (0, 66, -1) the funnel test uses.
        BlockPos funnelPos = belt.get(2).getBlockPos().relative(Direction.NORTH);
        level.setBlock(funnelPos, funnel.defaultBlockState(), 3);
        System.out.println("A vertical belt of 3 segments from " + controller.getBlockPos() + ", a funnel at " + funnelPos);

        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET, 2));
        player.setShiftKeyDown(true);
        // The sneak-click on the controller's south face attaches one of the two held buckets on
        // side A.
        InteractionResult result = click(player, controller.getBlockPos(), Direction.SOUTH);
        System.out.println("Sneak + right-click with 2 buckets: " + result + ", holding "
                + player.getItemInHand(InteractionHand.MAIN_HAND));

        BucketAttachment bucket = controller.getBehaviour(BeltBucketBehaviour.TYPE).getBuckets().get(0);
        player.setShiftKeyDown(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE, 10));
        result = click(player, controller.getBlockPos(), Direction.SOUTH);
        System.out.println("Right-click with 10 cobblestone: " + result + ", the bucket holds " + bucket.content);

        // A negative speed carries the side A bucket toward the top, as in the tests' runs at -48.
        belt.forEach(segment -> segment.setSpeed(-32));
        // The loop ends on the first tick the funnel has received anything, or after 200 ticks if
        // it never does.
        for (int tick = 1; funnel.received.isEmpty() && tick <= 200; tick++) {
            tick(belt);
            System.out.printf("tick %d: bucket at %.3f, holding %s%n", tick, bucket.loopPos, bucket.content);
            if (tick == 1) {
                // The labels follow the renderer's draw order, and any further model is printed by
                // its index.
                String[] parts = { "body", "west flap", "east flap", "content" };
                List<Vector3f> drawn = drawFrame(controller, 0.5f);
                for (int i = 0; i < drawn.size(); i++)
                    System.out.printf("  frame (half a tick on): %s drawn at (%.2f, %.2f, %.2f)%n",
                            i < parts.length ? parts[i] : "model " + i, drawn.get(i).x, drawn.get(i).y, drawn.get(i).z);
            }
        }
        System.out.println("The funnel received " + funnel.received);
    }

    /** Draws one frame of the belt through Create's renderer and returns the vertices drawn, in order. */
    static List<Vector3f> drawFrame(BeltBlockEntity controller, float partialTicks) {
        List<Vector3f> drawn = new ArrayList<>();
        // Only addVertex is recorded, and each call adds one position to drawn.
        VertexConsumer consumer = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                drawn.add(new Vector3f(x, y, z));
                return this;
            }
        };
        // Every render type gets the same consumer, so all models land in one list in the order
        // they were drawn.
        MultiBufferSource buffer = type -> consumer;
        new BeltRenderer().renderSafe(controller, partialTicks, new PoseStack(), buffer, 0xF000F0, OverlayTexture.NO_OVERLAY);
        return drawn;
    }
}
