// Stand-in replacement of the unavailable net.duohuo framework class Ioc (a small singleton container).
package net.duohuo.core.ioc;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.core.util.Preference;

/**
 * Every type has one shared instance. A type is made by its bound implementation or builder, else by
 * its no-argument constructor (Preference subclasses then load their stored fields). An unbound
 * interface or abstract class gives null. A bind made later replaces the instance fetched before it.
 */
public class Ioc {
    private static Application application;
    private static final Map<Class<?>, Object> bindings = new HashMap<>();
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    /** Starts a fresh container for this application: earlier bindings and instances are dropped. */
    public static synchronized void initApplication(Application app) {
        application = app;
        bindings.clear();
        instances.clear();
    }

    public static Context getApplicationContext() {
        return application;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object obj = instances.get(type);
        if (obj != null) {
            return (T) obj;
        }
        Object how = bindings.get(type);
        if (how instanceof Instance.BeanBuilder) {
            obj = ((Instance.BeanBuilder) how).builder(application);
        } else if (how instanceof Class && how != type) {
            obj = get((Class<?>) how);
        } else if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return null;
        } else {
            try {
                obj = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Ioc cannot make " + type.getName(), e);
            }
            if (obj instanceof Preference) {
                ((Preference) obj).load();
            }
        }
        instances.put(type, obj);
        return (T) obj;
    }

    public static Binding bind(Class<?> impl) {
        return new Binding(impl);
    }

    public static Binding build(Instance.BeanBuilder builder) {
        return new Binding(builder);
    }

    public static class Binding {
        private final Object how;

        Binding(Object how) {
            this.how = how;
        }

        public Binding to(Class<?> type) {
            synchronized (Ioc.class) {
                bindings.put(type, how);
                instances.remove(type);
            }
            return this;
        }

        /** Every instance is a singleton, the only scope callers use. */
        public Binding scope(Instance.InstanceScope scope) {
            return this;
        }
    }
}
