/*
 * Builds java.lang.reflect proxies whose handler sends each call to a target object. Before
 * invoking, the handler looks the interface method up again through the target's class loader, so
 * the proxied interface may come from a different loader than the target's. createHandler and
 * createProxy are used together, and unwrapTarget gets the target back.
 */
package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

    @Nullable
    public static <T> T createProxy(@NonNull Class<T> clazz, @Nullable InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        // The proxy class is defined in ProxyUtils' loader, so clazz must be an interface visible
        // from it, as Proxy requires.
        ClassLoader classLoader = ProxyUtils.class.getClassLoader();
        Object proxy = Proxy.newProxyInstance(
                classLoader,
                new Class<?>[]{clazz},
                handler);
        return clazz.cast(proxy);
    }

    // Also matches the ":dev" variant of the item on eng and userdebug builds
    public static boolean containsWithDev(Collection<String> list, String itemName) {
        // For example, "foo" matches a list holding only "foo:dev" just when Build.TYPE is eng or
        // userdebug.
        return list.contains(itemName) || (isDebugBuild() && list.contains(itemName + ":dev"));

    }

    @Nullable
    public static InvocationHandler createHandler(@Nullable Object target) {
        return target == null ? null : new TargetInvocationHandler(target);
    }

    public static Method resolveMethod(Method m, ClassLoader cl) throws ClassNotFoundException, NoSuchMethodException {
        // Loads the class with the same name through cl. getDeclaredMethod finds only methods
        // declared on that class, and the parameter Class objects must be the same ones in both
        // loaders.
        Class<?> cls = Class.forName(m.getDeclaringClass().getName(), true, cl);
        Class<?>[] parameterTypes = m.getParameterTypes();
        return cls.getDeclaredMethod(m.getName(), parameterTypes);
    }

    @Nullable
    public static Object unwrapTarget(@Nullable InvocationHandler handler) {
        if (handler == null) {
            return null;
        } else {
            // Any handler not made by createHandler fails here with ClassCastException.
            TargetInvocationHandler h = (TargetInvocationHandler) handler;
            return h.getTarget();
        }
    }

    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    private static class TargetInvocationHandler implements InvocationHandler {

        private final Object target;

        public TargetInvocationHandler(@NonNull Object target) {
            this.target = target;
        }

        @NonNull
        public Object getTarget() {
            return target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader cl = target.getClass().getClassLoader();
            try {
                // args is null for no-argument methods, which Method.invoke accepts.
                return resolveMethod(method, cl).invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception, so callers see it as if they had called the
                // target directly.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Lookup or access failures, such as a missing class or method, are wrapped as an
                // unchecked exception.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
