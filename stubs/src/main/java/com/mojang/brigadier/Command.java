// Stand-in for brigadier's com.mojang.brigadier.Command: what a command does.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    /**
     * Unlike brigadier's, run here declares no CommandSyntaxException.
     */
    int run(CommandContext<S> context);
}
