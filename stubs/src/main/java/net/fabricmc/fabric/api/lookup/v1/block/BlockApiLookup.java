// Stand-in for Fabric API's BlockApiLookup: not the real interface. Providers by block entity type.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

public final class BlockApiLookup<A, C> {
    private final Map<class_2591<?>, BiFunction<class_2586, C, A>> providers = new HashMap<>();

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final <T extends class_2586> void registerForBlockEntity(BiFunction<? super T, C, A> provider, class_2591<T>... types) {
        for (class_2591<T> type : types) providers.put(type, (be, context) -> provider.apply((T) be, context));
    }

    public A find(class_1937 world, class_2338 pos, class_2680 state, class_2586 blockEntity, C context) {
        // A null block entity gives null here, where Fabric API fetches the block entity at pos
        // from the world; world, pos and state are ignored.
        BiFunction<class_2586, C, A> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        return provider == null ? null : provider.apply(blockEntity, context);
    }
}
