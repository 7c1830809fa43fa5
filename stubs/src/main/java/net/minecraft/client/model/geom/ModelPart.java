// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a baked model (no geometry here).
package net.minecraft.client.model.geom;

public class ModelPart {
}
