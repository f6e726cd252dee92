/*
 * Builds a ResourceLocation in the mod's own namespace from a bare path, so rl("x") gives
 * MOD_ID:x.
 */
package com.prilevik.createbuckets.util;

import com.prilevik.createbuckets.CreateBuckets;

import net.minecraft.resources.ResourceLocation;

public class CBUtil {
    public static ResourceLocation rl(String path){
        return ResourceLocation.fromNamespaceAndPath(CreateBuckets.MOD_ID, path);
    }
}
