package com.prilevik.createbuckets.belt;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * One bucket riding a belt.
 */
public class BucketAttachment {
	/** Position along the belt loop, in {@code [0, 2*beltLength)}. */
	public float loopPos;
	/** Position on the previous tick, for interpolation. */
	public float prevLoopPos;
	/** Whether the bucket stands upright on side A of the loop. */
	public boolean uprightOnA = true;
	/** Items held in the bucket. Empty when there is none. */
	public ItemStack content = ItemStack.EMPTY;
	/** 0 = closed, 1 = open. Never persisted. */
	public float flapProgress;
	/**
	 * Flap progress on the previous tick, used for interpolation. Like flapProgress, it is not
	 * saved.
	 */
	public float prevFlapProgress;

	public CompoundTag write(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		// Only position, side and item are stored. Previous-tick values and flap state start fresh
		// after loading.
		tag.putFloat("Pos", loopPos);
		tag.putBoolean("UprightOnA", uprightOnA);
		if (!content.isEmpty())
			tag.put("Item", content.save(registries));
		return tag;
	}

	public static BucketAttachment read(CompoundTag tag, HolderLookup.Provider registries) {
		BucketAttachment bucket = new BucketAttachment();
		bucket.loopPos = tag.getFloat("Pos");
		// Matching prevLoopPos to loopPos stops a loaded bucket from interpolating from zero.
		bucket.prevLoopPos = bucket.loopPos;
		bucket.uprightOnA = tag.getBoolean("UprightOnA");
		// Without an Item entry the content stays EMPTY.
		if (tag.contains("Item"))
			bucket.content = ItemStack.parseOptional(registries, tag.getCompound("Item"));
		return bucket;
	}
}
