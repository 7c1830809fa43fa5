// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack: the render transform (nothing is drawn here).
package com.mojang.blaze3d.vertex;

/**
 * Empty here, unlike Minecraft's, which has push, pop and transforms.
 */
public class PoseStack {
}
