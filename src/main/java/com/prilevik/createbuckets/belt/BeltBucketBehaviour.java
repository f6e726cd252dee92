package com.prilevik.createbuckets.belt;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.funnel.AbstractFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Owns every bucket attached to one belt controller and everything that happens to them.
 *
 * <p>Buckets live on the <em>controller</em> block entity only. Multi-segment belts are one
 * logical entity in Create, so putting the list on the controller keeps it authoritative.
 */
public class BeltBucketBehaviour extends BlockEntityBehaviour {
	/**
	 * Key used by getBehaviour(TYPE) to find the controller's instance from any segment.
	 */
	public static final BehaviourType<BeltBucketBehaviour> TYPE = new BehaviourType<>("create_buckets");

	/** Minimum loop distance between two buckets on the same belt. */
	public static final float MIN_SPACING = 0.9f;
	/** Reach for interacting with a bucket, in blocks. */
	public static final double INTERACT_RANGE = 0.8;
	/** Tilt past which a bucket on a vertical belt is inverted enough to empty. */
	public static final float DUMP_TILT = (float) Math.toRadians(160);
	/** Flap open-rate per tick while a signal is present. */
	public static final float FLAP_SPEED = 0.15f;
	/** Flap progress past which a bucket drops its content downward. */
	public static final float FLAP_RELEASE = 0.6f;

	private final List<BucketAttachment> buckets = new ArrayList<>();

	public BeltBucketBehaviour(SmartBlockEntity be) {
		super(be);
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Only hook up buckets on belt orientations that support them.
		if (!BucketGeometry.supportsBuckets(belt().getBlockState()))
			return;
		// Offer the bucket as a direct-input handler so items can be inserted into it from the side.
		DirectBeltInputBehaviour input = blockEntity.getBehaviour(DirectBeltInputBehaviour.TYPE);
		if (input == null)
			return;
		// The check passes a null stack, so it only asks whether some bucket is not full.
		// insertFromSide does the real fit test and returns what is left over.
		input
			.onlyInsertWhen(side -> findBucketFor(side, null) != null)
			.setInsertionHandler(this::insertFromSide);
	}

	/**
	 * Finds the bucket on this segment that can take an item arriving from {@code side}, or
	 * {@code null} if none applies.
	 *
	 * <p>With a {@code stack}, the bucket must have room for at least part of it; with
	 * {@code null}, the bucket only has to be not yet full.
	 */
	private BucketAttachment findBucketFor(Direction side, ItemStack stack) {
		BeltBucketBehaviour controller = controllerBehaviour();
		if (controller == null)
			return null;
		BeltBlockEntity controllerBelt = controller.belt();
		if (controllerBelt.beltLength == 0)
			return null;

		Direction approachFace = side.getOpposite();
		// Only the two faces along normalA lead into a bucket; they select the side of the loop.
		Direction normalA = BucketGeometry.normalA(belt().getBlockState());
		// The value has three states. Null means the item comes from a face along neither normalA
		// nor its opposite, so no bucket can take it.
		Boolean wantSideA = approachFace == normalA ? Boolean.TRUE
			: approachFace == normalA.getOpposite() ? Boolean.FALSE : null;
		if (wantSideA == null)
			return null;

		int length = controllerBelt.beltLength;
		// The loop runs once along each side of the belt. For example, beltLength 4 gives loop 8,
		// so loopPos is in [0, 8).
		float loop = length * 2f;
		// Accept only buckets lying over this segment.
		float segmentCenter = belt().index + 0.5f;
		for (BucketAttachment bucket : controller.buckets) {
			boolean sideA = BucketGeometry.isSideA(bucket.loopPos, length);
			if (sideA != wantSideA)
				continue;
			BucketGeometry.Placement placement =
				BucketGeometry.place(controllerBelt, bucket.loopPos, bucket.uprightOnA);
			// Uses the same 0.1 flap threshold as tryCapture. A bucket whose flap is releasing
			// takes no input.
			if (!placement.mouthUp() || bucket.flapProgress > 0.1f)
				continue;
			// Side B runs back along the belt, so it counts down from the loop end. With loop 8,
			// loopPos 6 gives along 2.
			float along = sideA
				? BucketGeometry.floorMod(bucket.loopPos, loop)
				: loop - BucketGeometry.floorMod(bucket.loopPos, loop);
			// The tolerance is just over half a block. A bucket exactly on a segment boundary
			// (along 2 against centres 1.5 and 2.5) matches both segments.
			if (Math.abs(along - segmentCenter) > 0.55f)
				continue;
			if (stack != null && insertableCount(bucket, stack) <= 0)
				continue;
			if (stack == null && !bucket.content.isEmpty()
				&& bucket.content.getCount() >= bucket.content.getMaxStackSize())
				continue;
			return bucket;
		}
		return null;
	}

	private static int insertableCount(BucketAttachment bucket, ItemStack stack) {
		// An empty bucket takes the whole incoming count.
		if (bucket.content.isEmpty())
			return stack.getCount();
		if (!canMerge(bucket.content, stack))
			return 0;
		return Math.min(bucket.content.getMaxStackSize() - bucket.content.getCount(), stack.getCount());
	}

	/** @return the stack that did not fit and is handed back to the caller */
	private ItemStack insertFromSide(TransportedItemStack transported, Direction side, boolean simulate) {
		ItemStack stack = transported.stack;
		BucketAttachment bucket = findBucketFor(side, stack);
		if (bucket == null)
			return stack;
		int moved = insertableCount(bucket, stack);
		if (moved <= 0)
			return stack;

		// The transported stack is never modified. A simulated call returns the same remainder
		// without touching the bucket.
		ItemStack remainder = stack.copy();
		remainder.shrink(moved);
		if (!simulate) {
			if (bucket.content.isEmpty()) {
				// Copied so the bucket does not share a stack instance with the transported item.
				bucket.content = stack.copy();
				bucket.content.setCount(moved);
			} else {
				bucket.content.grow(moved);
			}
			// The bucket lives in the controller's list, so the controller's block entity syncs
			// it.
			BeltBucketBehaviour controller = controllerBehaviour();
			if (controller != null)
				controller.blockEntity.sendData();
		}
		return remainder;
	}

	private BeltBlockEntity belt() {
		return (BeltBlockEntity) blockEntity;
	}

	/** Resolves the controller-side behaviour this segment's buckets are owned by. */
	public BeltBucketBehaviour controllerBehaviour() {
		BeltBlockEntity belt = belt();
		if (belt.isController())
			return this;
		BeltBlockEntity controller = belt.getControllerBE();
		return controller == null ? null : controller.getBehaviour(TYPE);
	}

	/** Only meaningful on the controller behaviour instance; this is the authoritative list. */
	public List<BucketAttachment> getBuckets() {
		return buckets;
	}

	@Override
	public void tick() {
		super.tick();
		BeltBlockEntity belt = belt();
		// Only the controller ticks buckets. A zero-length belt would make the loop length 0.
		if (!belt.isController() || buckets.isEmpty() || belt.beltLength == 0)
			return;
		Level level = getWorld();
		if (level == null)
			return;
		// Same gate as initialize(): never move a bucket on an unsupported orientation.
		if (!BucketGeometry.supportsBuckets(belt.getBlockState()))
			return;

		boolean vertical = belt.getBlockState().getValue(BeltBlock.SLOPE) == BeltSlope.VERTICAL;
		float loop = belt.beltLength * 2f;
		float delta = BucketGeometry.loopSpeed(belt);

		for (BucketAttachment bucket : buckets) {
			// Recorded even when the belt is stopped, so interpolation does not replay the last
			// step.
			bucket.prevLoopPos = bucket.loopPos;
			if (delta != 0f) {
				// floorMod keeps loopPos in [0, loop) when the belt runs backwards. For example,
				// with loop 6, 0.1 plus -0.2 wraps to 5.9.
				bucket.loopPos = BucketGeometry.floorMod(bucket.loopPos + delta, loop);

				// Only the server dumps. Clients receive the emptied bucket through sendData.
				if (vertical && !level.isClientSide && !bucket.content.isEmpty()) {
					float prevTilt = BucketGeometry.tilt(BucketGeometry.place(belt, bucket.prevLoopPos, bucket.uprightOnA).rotation());
					float tilt = BucketGeometry.tilt(BucketGeometry.place(belt, bucket.loopPos, bucket.uprightOnA).rotation());
					// Dump on the rising crossing only: falling back past the tilt threshold
					// must not empty the bucket a second time.
					if (prevTilt < DUMP_TILT && tilt >= DUMP_TILT)
						dump(bucket);
				}
			}
			// Flaps tick on both sides so clients can animate them. Releasing and capturing happen
			// only on the server.
			tickFlaps(bucket);
			if (!level.isClientSide)
				tryCapture(bucket);
		}
	}

	/** Empties a bucket into a nearby funnel, or drops the rest as an item. */
	private void dump(BucketAttachment bucket) {
		Level level = getWorld();
		BucketGeometry.Placement placement = BucketGeometry.place(belt(), bucket.loopPos, bucket.uprightOnA);
		Vec3 pos = placement.pos();

		ItemStack remaining = tryInsertIntoFunnels(level, pos, bucket.content);
		if (!remaining.isEmpty()) {
			// No funnel took it: spill it outward from the bucket.
			ItemEntity entity = new ItemEntity(level, pos.x, pos.y, pos.z, remaining,
				placement.outward().x * 0.1, 0.05, placement.outward().z * 0.1);
			level.addFreshEntity(entity);
		}
		// Cleared whether a funnel took the stack or it was spawned as an item.
		bucket.content = ItemStack.EMPTY;
		blockEntity.sendData();
	}

	/**
	 * Tries a funnel in the block at the dump point and in the block below it, and any funnel
	 * adjacent to either that faces back towards it.
	 *
	 * @return whatever could not be inserted
	 */
	private static ItemStack tryInsertIntoFunnels(Level level, Vec3 dumpPos, ItemStack stack) {
		// containing floors each coordinate to the enclosing block.
		BlockPos center = BlockPos.containing(dumpPos);
		BlockPos[] targets = { center, center.below() };
		for (BlockPos target : targets) {
			if (stack.isEmpty())
				return ItemStack.EMPTY;
			BlockState state = level.getBlockState(target);
			if (funnelAccepts(state, null))
				stack = AbstractFunnelBlock.tryInsert(level, target, stack, false);
			for (Direction side : Direction.values()) {
				if (stack.isEmpty())
					return ItemStack.EMPTY;
				BlockPos neighbour = target.relative(side);
				BlockState neighbourState = level.getBlockState(neighbour);
				// Only a neighbouring funnel facing back towards the target accepts.
				if (funnelAccepts(neighbourState, side.getOpposite()))
					stack = AbstractFunnelBlock.tryInsert(level, neighbour, stack, false);
			}
		}
		return stack;
	}

	/** {@code intoDirection} null means any facing is acceptable (used when funneling the target itself). */
	private static boolean funnelAccepts(BlockState state, Direction intoDirection) {
		if (!AbstractFunnelBlock.isFunnel(state))
			return false;
		// Powered or extracting funnels refuse input.
		if (Boolean.TRUE.equals(state.getOptionalValue(AbstractFunnelBlock.POWERED).orElse(false)))
			return false;
		if (Boolean.TRUE.equals(state.getOptionalValue(FunnelBlock.EXTRACTING).orElse(false)))
			return false;
		if (intoDirection != null && AbstractFunnelBlock.getFunnelFacing(state) != intoDirection)
			return false;
		return true;
	}

	/** Flaps open while a signal is present around the bucket and shut when it stops. */
	private void tickFlaps(BucketAttachment bucket) {
		bucket.prevFlapProgress = bucket.flapProgress;
		Level level = getWorld();
		BeltBlockEntity belt = belt();

		boolean open = false;
		BucketGeometry.Placement placement = BucketGeometry.place(belt, bucket.loopPos, bucket.uprightOnA);
		if (placement.mouthUp()) {
			Direction.Axis travelAxis = BucketGeometry.travelAxis(belt);
			// Check around the belt segment the bucket is on as well as the bucket's own block.
			open = isPoweredInPlane(level, BucketGeometry.segmentPos(belt, bucket.loopPos), travelAxis)
				|| isPoweredInPlane(level, BlockPos.containing(placement.pos()), travelAxis);
		}

		// At 0.15 per tick, a closed flap passes FLAP_RELEASE after about four ticks and closes
		// fully in about seven.
		bucket.flapProgress = Mth.clamp(bucket.flapProgress + (open ? FLAP_SPEED : -FLAP_SPEED), 0f, 1f);

		// Each release empties the whole bucket. While the flap is past 0.1, tryCapture and side
		// input add nothing.
		if (!level.isClientSide && bucket.flapProgress >= FLAP_RELEASE && !bucket.content.isEmpty())
			dropThroughBottom(bucket, placement);
	}

	/**
	 * Whether any block in the 3x3 plane through {@code center} perpendicular to the travel
	 * axis emits a signal in any direction.
	 */
	private static boolean isPoweredInPlane(Level level, BlockPos center, Direction.Axis travelAxis) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					// Offsets along the travel axis are skipped, leaving 9 of the 27 positions.
					int alongTravel = travelAxis == Direction.Axis.X ? dx
						: travelAxis == Direction.Axis.Y ? dy : dz;
					if (alongTravel != 0)
						continue;
					BlockPos pos = center.offset(dx, dy, dz);
					for (Direction direction : Direction.values())
						// Read the signal the block emits in each direction.
						if (level.getSignal(pos, direction) > 0)
							return true;
				}
			}
		}
		return false;
	}

	/** Drops the content straight through the open bottom of the bucket. */
	private void dropThroughBottom(BucketAttachment bucket, BucketGeometry.Placement placement) {
		Level level = getWorld();
		// The release point sits 0.4 below the bucket's centre.
		Vec3 below = placement.pos().add(0, -0.4, 0);
		ItemStack remaining = tryInsertIntoFunnels(level, below, bucket.content);
		if (!remaining.isEmpty()) {
			ItemEntity entity = new ItemEntity(level, below.x, below.y, below.z, remaining, 0, -0.05, 0);
			level.addFreshEntity(entity);
		}
		bucket.content = ItemStack.EMPTY;
		blockEntity.sendData();
	}

	/** Scoops loose items from just above an upright bucket's mouth. */
	private void tryCapture(BucketAttachment bucket) {
		BucketGeometry.Placement placement = BucketGeometry.place(belt(), bucket.loopPos, bucket.uprightOnA);
		if (!placement.mouthUp())
			return;
		// A bucket whose flap has opened does not capture.
		if (bucket.flapProgress > 0.1f)
			return;
		if (!bucket.content.isEmpty() && bucket.content.getCount() >= bucket.content.getMaxStackSize())
			return;

		Level level = getWorld();
		// Capture box centred just above the bucket's mouth.
		Vec3 mouth = placement.pos().add(0, 0.4, 0);
		// The box spans from the bucket's centre to 0.8 above it, and is 0.7 wide on each
		// horizontal axis.
		AABB box = new AABB(mouth, mouth).inflate(0.35, 0.4, 0.35);
		boolean changed = false;
		for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, box)) {
			ItemStack stack = entity.getItem();
			if (stack.isEmpty())
				continue;
			if (bucket.content.isEmpty()) {
				// An empty bucket takes the whole entity stack in one go.
				bucket.content = stack.copy();
				entity.discard();
				changed = true;
			} else if (canMerge(bucket.content, stack)) {
				// Take only what fits and leave the rest on the entity.
				int space = bucket.content.getMaxStackSize() - bucket.content.getCount();
				int moved = Math.min(space, stack.getCount());
				if (moved <= 0)
					continue;
				bucket.content.grow(moved);
				stack.shrink(moved);
				if (stack.isEmpty())
					entity.discard();
				else
					entity.setItem(stack);
				changed = true;
			}
			if (bucket.content.getCount() >= bucket.content.getMaxStackSize())
				break;
		}
		if (changed)
			blockEntity.sendData();
	}

	private static boolean canMerge(ItemStack a, ItemStack b) {
		// Compares item and data components only; counts are ignored.
		return ItemStack.isSameItemSameComponents(a, b);
	}

	// --- bucket operations ----------------------------------------------------

	public boolean addBucket(float t, boolean uprightOnA) {
		BeltBucketBehaviour controller = controllerBehaviour();
		if (controller == null)
			return false;
		// Delegated so every bucket is stored on the controller.
		if (controller != this)
			return controller.addBucket(t, uprightOnA);

		float loop = belt().beltLength * 2f;
		for (BucketAttachment other : buckets) {
			// A single bucket closer than MIN_SPACING along the loop rejects the whole placement.
			if (BucketGeometry.loopDistance(other.loopPos, t, loop) < MIN_SPACING)
				return false;
		}
		BucketAttachment bucket = new BucketAttachment();
		bucket.loopPos = t;
		bucket.prevLoopPos = t;
		bucket.uprightOnA = uprightOnA;
		buckets.add(bucket);
		blockEntity.sendData();
		return true;
	}

	/** Nearest bucket to {@code worldPos} within {@code maxDistance}, or {@code null}. Controller-only. */
	public BucketAttachment nearestBucket(Vec3 worldPos, double maxDistance) {
		BucketAttachment nearest = null;
		// Starting at maxDistance makes the range exclusive: a bucket at exactly maxDistance is
		// not returned.
		double best = maxDistance;
		for (BucketAttachment bucket : buckets) {
			double d = BucketGeometry.place(belt(), bucket.loopPos, bucket.uprightOnA).pos().distanceTo(worldPos);
			if (d < best) {
				best = d;
				nearest = bucket;
			}
		}
		return nearest;
	}

	/** Controller-only. Consumes what fits from {@code held}; returns whether anything was inserted. */
	public boolean insert(BucketAttachment bucket, ItemStack held) {
		if (held.isEmpty())
			return false;
		int moved;
		// An empty bucket takes the entire held stack.
		if (bucket.content.isEmpty()) {
			moved = held.getCount();
			bucket.content = held.copy();
		} else if (canMerge(bucket.content, held)) {
			int space = bucket.content.getMaxStackSize() - bucket.content.getCount();
			moved = Math.min(space, held.getCount());
			if (moved <= 0)
				return false;
			bucket.content.grow(moved);
		} else {
			return false;
		}
		// Shrinks the caller's stack in place.
		held.shrink(moved);
		blockEntity.sendData();
		return true;
	}

	/** Controller-only. Empties the bucket, returning what was inside. */
	public ItemStack extract(BucketAttachment bucket) {
		// Returns the stored stack itself. The caller owns it once the bucket is cleared.
		ItemStack content = bucket.content;
		bucket.content = ItemStack.EMPTY;
		if (!content.isEmpty())
			blockEntity.sendData();
		return content;
	}

	/**
	 * Controller-only. Removes the bucket and gives it and its content to {@code player}, or
	 * drops them when there is no player.
	 */
	public void detach(BucketAttachment bucket, Player player) {
		buckets.remove(bucket);
		ItemStack bucketItem = new ItemStack(Items.BUCKET);
		if (player != null) {
			player.getInventory().placeItemBackInInventory(bucketItem);
			if (!bucket.content.isEmpty())
				player.getInventory().placeItemBackInInventory(bucket.content);
		} else {
			dropAt(bucket, bucketItem);
			if (!bucket.content.isEmpty())
				dropAt(bucket, bucket.content);
		}
		// Reset after handing over, so the removed attachment no longer holds the stack.
		bucket.content = ItemStack.EMPTY;
		blockEntity.sendData();
	}

	private void dropAt(BucketAttachment bucket, ItemStack stack) {
		Level level = getWorld();
		Vec3 pos = BucketGeometry.place(belt(), bucket.loopPos, bucket.uprightOnA).pos();
		level.addFreshEntity(new ItemEntity(level, pos.x, pos.y, pos.z, stack));
	}

	@Override
	public void destroy() {
		Level level = getWorld();
		// Only the server controller drops items. Segments hold no buckets, and clients must not
		// spawn entities.
		if (level != null && !level.isClientSide && belt().isController()) {
			for (BucketAttachment bucket : buckets) {
				dropAt(bucket, new ItemStack(Items.BUCKET));
				if (!bucket.content.isEmpty())
					dropAt(bucket, bucket.content);
			}
			// Cleared so the same buckets cannot be dropped a second time.
			buckets.clear();
		}
		super.destroy();
	}

	// --- persistence ---------------------------------------------------------

	@Override
	public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		// Segments write no Buckets key, so their read leaves the list untouched.
		if (!belt().isController())
			return;
		ListTag list = new ListTag();
		for (BucketAttachment bucket : buckets)
			list.add(bucket.write(registries));
		tag.put("Buckets", list);
	}

	@Override
	public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		// A missing key keeps the current list. A present but empty list clears it.
		if (!tag.contains("Buckets"))
			return;
		buckets.clear();
		// Only compound entries are read; a list of any other tag type yields no entries.
		for (Tag entry : tag.getList("Buckets", Tag.TAG_COMPOUND))
			buckets.add(BucketAttachment.read((CompoundTag) entry, registries));
	}
}
