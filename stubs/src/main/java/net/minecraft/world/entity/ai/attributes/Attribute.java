// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (a RangedAttribute): default and bounds.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String getDescriptionId, double getDefaultValue, double minValue, double maxValue) {
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
