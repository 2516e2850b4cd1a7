// Stand-in replacement of the unavailable net.duohuo framework class Instance (bean builder and scope for Ioc).
package net.duohuo.core.ioc;

import android.content.Context;

public class Instance {

    public abstract static class BeanBuilder {
        public abstract Object builder(Context context);
    }

    public enum InstanceScope {
        SCOPE_SINGLETON
    }
}
