// Stand-in for DataFixerUpper's RecordCodecBuilder: not the real class. Only the builder's types; nothing is saved, so nothing encodes.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        builder.apply(new Instance<>());
        return new Codec<>() {};
    }

    public static final class Instance<O> {
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new P3<>();
        }
    }

    public static final class P3<O, T1, T2, T3> {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> constructor) {
            // The constructor is never called here, while DataFixerUpper's codec calls it to build
            // each decoded record.
            return new RecordCodecBuilder<>();
        }
    }
}
