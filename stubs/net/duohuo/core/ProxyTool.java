// Stand-in replacement of the unavailable net.duohuo framework class ProxyTool (view injection helper).
package net.duohuo.core;

public class ProxyTool {
    /** No-op: ButterKnife already binds the views and no caller depends on any other injection. */
    public static void inject(Object target) {
    }
}
