package com.prilevik.createbuckets.util;

import net.minecraft.resources.ResourceLocation;

public class CBUtil {
    public static ResourceLocation rl(String path){
        return ResourceLocation.fromNamespaceAndPath("create_buckets", path);
    }
}
