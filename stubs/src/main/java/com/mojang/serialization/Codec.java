// Stand-in for DataFixerUpper's Codec: not the real interface. Enough to build a record codec; nothing is saved, so nothing encodes.
package com.mojang.serialization;

import java.util.Optional;

public interface Codec<A> {
    Codec<Double> DOUBLE = new Codec<>() {};
    Codec<String> STRING = new Codec<>() {};

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return new MapCodec<>(); }
}
