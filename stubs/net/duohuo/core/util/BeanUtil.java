// Stand-in replacement of the unavailable net.duohuo framework class BeanUtil (reads a bean property).
package net.duohuo.core.util;

import java.lang.reflect.Field;

public class BeanUtil {

    /** The property through its getter (getX or isX), else the field of that name; null when there is none. */
    public static Object getProperty(Object bean, String name) {
        if (bean == null || name == null || name.isEmpty()) {
            return null;
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + cap, "is" + cap}) {
            try {
                return bean.getClass().getMethod(getter).invoke(bean);
            } catch (ReflectiveOperationException e) {
                // try the next way
            }
        }
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(bean);
            } catch (ReflectiveOperationException e) {
                // try the superclass
            }
        }
        return null;
    }
}
