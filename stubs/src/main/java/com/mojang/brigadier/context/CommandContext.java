// Stand-in for brigadier's com.mojang.brigadier.context.CommandContext: who runs the command.
package com.mojang.brigadier.context;

/**
 * Holds only the source; brigadier's also holds parsed arguments.
 */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) { this.source = source; }

    public S getSource() { return source; }
}
