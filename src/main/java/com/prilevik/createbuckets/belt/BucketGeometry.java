package com.prilevik.createbuckets.belt;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * How buckets ride the belt, in the belt's own coordinates.
 *
 * <p>The belt is treated as a loop: a bucket's path has twice the controller's
 * {@link BeltBlockEntity#beltLength belt length}, {@code L} slots out along side A and {@code L}
 * slots back along side B, and a bucket turns through a half-circle around the pulley at each end.
 */
public class BucketGeometry {

    /**
     * Where a bucket sits and how it faces.
     *
     * @param sideA    whether the bucket is on side A of the loop, i.e. its loop position is below
     *                 the belt length.
     * @param mouthUp  always true on non-vertical belts; on vertical belts, true when the bucket's
     *                 side matches the side it is upright on.
     */
    public record Placement(Vec3 pos, Vec3 axis, float rotation, Vec3 outward, boolean sideA,
            boolean mouthUp) {
    }

    /**
     * Distance from a pulley or straight-run centre line to a bucket's placement point; also the
     * radius of both half-turns.
     */
    public static final double BUCKET_PROTRUSION = 0.55;
    /**
     * Each pulley's arc centre sits this far beyond its end block's centre, so centre to centre
     * spans (L - 1) + 0.5 blocks.
     */
    public static final double PULLEY_OVERSHOOT = 0.25;

    /**
     * Result lies in [0, modulus) for a positive modulus, e.g. floorMod(-0.5, 6) = 5.5, where %
     * alone would give -0.5.
     */
    public static float floorMod(float value, float modulus) {
        float r = value % modulus;
        return r < 0 ? r + modulus : r;
    }

    /** Which of the loop's two sides a loop position is on. */
    public static boolean isSideA(float loopPos, int beltLength) {
        // With beltLength 3 (loop 6), positions in [0, 3) are side A and [3, 6) side B; -1 wraps
        // to 5, side B.
        return floorMod(loopPos, beltLength * 2f) < beltLength;
    }

    /** Loop-distance between two positions on a loop of the given perimeter. */
    public static float loopDistance(float a, float b, float loopLength) {
        // Shorter way around, so the result is at most half the loop: loop 6, a = 0.5, b = 5.5
        // gives 1, not 5.
        float d = floorMod(a - b, loopLength);
        return Math.min(d, loopLength - d);
    }

    /** A bucket's in-plane tilt in radians, 0 to pi: 0 upright, pi upside-down. */
    public static float tilt(float rotation) {
        // Folds any angle into [0, pi]: 3pi/2 gives pi/2, the same tilt as pi/2.
        float r = floorMod(rotation, (float) (2 * Math.PI));
        return (float) Math.min(r, 2 * Math.PI - r);
    }

    /** Unit direction of travel along the belt, taken from the chain step. */
    public static Vec3 stepUnit(BeltBlockEntity controller) {
        // A one-segment belt, or a zero step, has no direction to follow, so travel is taken as
        // up.
        if (controller.beltLength > 1) {
            Vec3 step = Vec3.atLowerCornerOf(chainStep(controller));
            if (step.lengthSqr() > 0) {
                return step.normalize();
            }
        }
        return new Vec3(0, 1, 0);
    }

    /** Signed rate of change along the loop per tick (forward positive). */
    public static float loopSpeed(BeltBlockEntity controller) {
        BlockState s = controller.getBlockState();
        // Non-belt states, such as a belt being removed, yield no motion.
        if (!(s.getBlock() instanceof BeltBlock)) {
            return 0;
        }
        Direction.Axis axis = ((BeltBlock) s.getBlock()).getRotationAxis(s);
        Vec3 n = Vec3.atLowerCornerOf(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).getNormal());
        Vec3 a = Vec3.atLowerCornerOf(normalA(s).getNormal());
        // speed / 480 per tick (64 RPM is about 0.133 slots per tick). The dot product gives only
        // a sign (+1, -1, or 0 if perpendicular): whether this rotation moves side A along the
        // step direction, i.e. toward higher loop positions.
        return (controller.getSpeed() / 480f) * (float) n.cross(a).dot(stepUnit(controller));
    }

    /** Axis the belt travels along, from the chain step when the belt has more than one segment. */
    public static Direction.Axis travelAxis(BeltBlockEntity controller) {
        if (controller.beltLength > 1) {
            Vec3i step = chainStep(controller);
            // The chain step is one block to an adjacent segment, so only one component is
            // non-zero.
            if (step.getX() != 0) return Direction.Axis.X;
            if (step.getY() != 0) return Direction.Axis.Y;
            if (step.getZ() != 0) return Direction.Axis.Z;
        }
        BlockState s = controller.getBlockState();
        return s.getValue(BeltBlock.SLOPE) == BeltSlope.VERTICAL
                ? Direction.Axis.Y : s.getValue(BeltBlock.HORIZONTAL_FACING).getAxis();
    }

    /**
     * The block of the segment a loop position lies over.
     *
     * <p>{@code t} in {@code [0, loopLength)} traverses the belt out ({@code [0, L)}) and back
     * ({@code [L, 2L)}), so the index folds (mirror) on the return side.
     */
    public static BlockPos segmentPos(BeltBlockEntity controller, float loopPos) {
        // Clamped to at least 1 so the loop length is never zero.
        int length = Math.max(1, controller.beltLength);
        float loopLength = length * 2f;
        loopPos = floorMod(loopPos, loopLength);
        // With L = 3: loopPos 4.5 folds to 1.5 (segment 1), 5.5 to 0.5 (segment 0), and exactly 3
        // folds to 3, which the clamp below turns into segment 2.
        float along = loopPos < length ? loopPos : loopLength - loopPos;
        int index = Mth.clamp((int) along, 0, length - 1);
        // Segment 0 is the controller itself, so no chain lookup is needed.
        if (length == 1 || index == 0) {
            return controller.getBlockPos();
        }
        Vec3i step = chainStep(controller);
        return controller.getBlockPos().offset(step.multiply(index));
    }

    /** Only vertical and sideways belts carry buckets. */
    public static boolean supportsBuckets(BlockState state) {
        if (!(state.getBlock() instanceof BeltBlock)) {
            return false;
        }
        BeltSlope slope = state.getValue(BeltBlock.SLOPE);
        return slope == BeltSlope.VERTICAL || slope == BeltSlope.SIDEWAYS;
    }

    /** The face side A points toward: the facing on vertical belts, its clockwise turn otherwise. */
    public static Direction normalA(BlockState state) {
        Direction h = state.getValue(BeltBlock.HORIZONTAL_FACING);
        BeltSlope slope = state.getValue(BeltBlock.SLOPE);
        return slope == BeltSlope.VERTICAL ? h : h.getClockWise();
    }

    /**
     * Loop layout (L = belt length): [0.5, L - 0.5] side A run, (L - 0.5, L + 0.5) far half-turn,
     * [L + 0.5, 2L - 0.5] side B run, and the rest the near half-turn, wrapping the seam at 0.
     */
    public static Placement place(BeltBlockEntity controller, float loopPos,
                                  boolean uprightOnA) {
        int length = Math.max(1, controller.beltLength);
        float loopLength = length * 2f;
        loopPos = floorMod(loopPos, loopLength);
        BlockState state = controller.getBlockState();
        BeltSlope slope = state.getValue(BeltBlock.SLOPE);

        Vec3 a = Vec3.atLowerCornerOf(normalA(state).getNormal());
        // A single segment has no far end. farEnd equals nearEnd, stretch is 0, and the side A run
        // shrinks to loopPos 0.5 alone.
        Vec3 step = length > 1 ? Vec3.atLowerCornerOf(chainStep(controller))
                : new Vec3(0, 1, 0);
        Vec3 u = step.normalize();       // along the belt
        Vec3 n = a.cross(u);             // rotation axis for the half-turns

        Vec3 nearEnd = Vec3.atCenterOf(controller.getBlockPos());    // controller block
        Vec3 farEnd = nearEnd.add(step.scale(length - 1));           // far end block
        Vec3 nearPulley = nearEnd.add(u.scale(-PULLEY_OVERSHOOT));   // near pulley arc centre
        Vec3 farPulley = farEnd.add(u.scale(PULLEY_OVERSHOOT));      // far pulley arc centre
        float beamSlots = length - 1;
        // The straight runs span beamSlots + 0.5 blocks (pulley centre to pulley centre) but only
        // beamSlots of loop position, so travel along them is stretched to match.
        float stretch = length > 1 ? (float) ((beamSlots + 0.5) / beamSlots) : 0;

        float angle;
        Vec3 pos;
        boolean sideA;
        if (loopPos >= 0.5f && loopPos <= beamSlots + 0.5f) {               // side A straight run
            sideA = true;
            angle = 0;
            pos = nearPulley.add(u.scale((loopPos - 0.5f) * stretch)).add(a.scale(BUCKET_PROTRUSION));
        } else if (loopPos > beamSlots + 0.5f && loopPos < beamSlots + 1.5f) { // far pulley
            float arc = loopPos - (beamSlots + 0.5f);
            angle = (float) (arc * Math.PI);
            // The bucket changes sides at loopPos = L, the midpoint of the far turn.
            sideA = loopPos < length;
            pos = farPulley.add(radial(a, u, angle).scale(BUCKET_PROTRUSION));
        } else if (loopPos >= beamSlots + 1.5f && loopPos <= loopLength - 0.5f) { // side B straight run
            sideA = false;
            angle = (float) Math.PI;
            // Side B runs back toward the near end. At loopPos L + 0.5 this gives the far pulley,
            // meeting the far turn's end.
            float arc = loopLength - loopPos;
            pos = nearPulley.add(u.scale((arc - 0.5f) * stretch)).add(a.scale(-BUCKET_PROTRUSION));
        } else {                                           // near pulley
            // The near turn straddles the seam: (2L - 0.5, 2L) maps to arc (0, 0.5) and [0, 0.5)
            // to [0.5, 1), sweeping angle pi to 2pi.
            float arc = loopPos > loopLength - 0.5f ? loopPos - (loopLength - 0.5f) : loopPos + 0.5f;
            angle = (float) ((1 + arc) * Math.PI);
            sideA = loopPos < 0.5f;
            pos = nearPulley.add(radial(a, u, angle).scale(BUCKET_PROTRUSION));
        }

        // Buckets upright on side B carry an extra half-turn so they are upright there instead.
        float rotation = uprightOnA ? angle : (float) (angle + Math.PI);
        boolean mouthUp = slope != BeltSlope.VERTICAL || sideA == uprightOnA;
        return new Placement(pos, n, rotation, radial(a, u, angle), sideA, mouthUp);
    }

    private static Vec3 radial(Vec3 a, Vec3 u, float angle) {
        // Angle 0 gives a, pi/2 gives u, pi gives -a. It is unit length only while a and u are
        // orthogonal unit vectors.
        return a.scale(Math.cos(angle)).add(u.scale(Math.sin(angle)));
    }

    /**
     * The step from the controller toward segment 1. A candidate position is preferred when the
     * belt segment there is actually this controller's segment 1.
     */
    private static Vec3i chainStep(BeltBlockEntity controller) {
        BlockState state = controller.getBlockState();
        BlockPos pos = controller.getBlockPos();
        Level level = controller.getLevel();
        // The controller may be at either end, so the neighbour confirmed as this controller's
        // segment 1 is preferred. Otherwise any neighbour is used.
        BlockPos next = BeltBlock.nextSegmentPosition(state, pos, true);
        if (next != null && isSegmentOne(level, next, pos)) {
            return next.subtract(pos);
        }
        BlockPos prev = BeltBlock.nextSegmentPosition(state, pos, false);
        if (prev != null && isSegmentOne(level, prev, pos)) {
            return prev.subtract(pos);
        }
        if (next != null) return next.subtract(pos);
        if (prev != null) return prev.subtract(pos);
        // No neighbouring position: derive the step from the facing. Vertical belts travel up or
        // down depending on the facing's axis direction.
        Direction facing = state.getValue(BeltBlock.HORIZONTAL_FACING);
        if (state.getValue(BeltBlock.SLOPE) == BeltSlope.VERTICAL) {
            return (facing.getAxisDirection() == Direction.AxisDirection.POSITIVE
                    ? Direction.UP : Direction.DOWN).getNormal();
        }
        return facing.getNormal();
    }

    private static boolean isSegmentOne(Level level, BlockPos candidate, BlockPos controllerPos) {
        // Without a level nothing can be confirmed, so chainStep falls back to the first neighbour
        // found.
        if (level == null) return false;
        BeltBlockEntity be = BeltHelper.getSegmentBE(level, candidate);
        return be != null && be.index == 1 && controllerPos.equals(be.getController());
    }
}
