// Stand-in for DataFixerUpper's MapCodec: not the real class.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        // The getter is dropped here, while DataFixerUpper's field builder keeps it to read the
        // field when encoding.
        return new RecordCodecBuilder<>();
    }
}
