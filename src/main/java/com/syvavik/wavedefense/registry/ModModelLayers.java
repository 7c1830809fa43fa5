/*
 * Defines client model layer ids for the guard model and its inner and outer armor.
 */
package com.syvavik.wavedefense.registry;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ModModelLayers {
    /**
     * Builds a layer location from a path under wavedefense plus a layer name. All three constants
     * share the guard path and differ only in their layer.
     */
    private static ModelLayerLocation layer(String name, String layer) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("wavedefense", name), layer);
    }

    public static final ModelLayerLocation GUARD = layer("guard", "main");
    public static final ModelLayerLocation GUARD_INNER_ARMOR = layer("guard", "inner_armor");
    public static final ModelLayerLocation GUARD_OUTER_ARMOR = layer("guard", "outer_armor");
}
