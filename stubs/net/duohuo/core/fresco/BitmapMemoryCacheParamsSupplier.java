// Stand-in replacement of the unavailable net.duohuo framework class BitmapMemoryCacheParamsSupplier (Fresco bitmap cache sizes).
package net.duohuo.core.fresco;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/** The decoded-bitmap cache may use an eighth of the heap, 256 entries at most. */
public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    @Override
    public MemoryCacheParams get() {
        int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        return new MemoryCacheParams(size, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
