// Stand-in for Create's FunnelBlock.
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Create's FunnelBlock is abstract, while this stub can be built directly.
 */
public class FunnelBlock extends AbstractFunnelBlock {
    public static final Property<Boolean> EXTRACTING = new Property<>("extracting");
}
