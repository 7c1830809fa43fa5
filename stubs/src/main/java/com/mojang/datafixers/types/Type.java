// Stand-in for DataFixerUpper's com.mojang.datafixers.types.Type: no data fixing is done here.
package com.mojang.datafixers.types;

public interface Type<A> {
}
