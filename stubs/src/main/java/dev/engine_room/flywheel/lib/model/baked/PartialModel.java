// Stand-in for Flywheel's PartialModel: a model file that must be on the class path.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public class PartialModel {
    private final ResourceLocation location;

    private PartialModel(ResourceLocation location) {
        this.location = location;
    }

    public static PartialModel of(ResourceLocation location) {
        return new PartialModel(location);
    }

    /**
     * This stub only checks that the model JSON exists and returns an empty model, unlike
     * Flywheel, which returns the model baked at resource load.
     */
    public BakedModel get() {
        String file = "assets/" + location.getNamespace() + "/models/" + location.getPath() + ".json";
        if (PartialModel.class.getClassLoader().getResource(file) == null)
            throw new IllegalStateException("Missing model " + file);
        return new BakedModel() {
        };
    }
}
