/*
 * Helpers for calling an object through a java.lang.reflect proxy of an interface.
 * createInvocationHandler wraps a delegate in a handler that, on each call, finds the matching
 * method by class name in the delegate's own class loader and invokes it there. newProxy builds
 * the interface proxy around such a handler. Both return null for null input, so a null delegate
 * leads to a null proxy. isFeatureEnabled separately checks a feature name against an enabled set,
 * and also accepts a :dev variant on eng and userdebug builds.
 */
package app.galnelio;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {
    public static <T> T newProxy(Class<T> intf, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        // The proxy is defined in ProxyUtils' class loader and implements only intf; intf.cast
        // checks the type instead of using an unchecked cast.
        Object proxyInstance = Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[] {intf}, invocationHandler);
        return intf.cast(proxyInstance);
    }

    public static boolean isFeatureEnabled(Collection<String> enabledFeatures, String featureName) {
        // Example: with the set {"chat:dev"}, chat is enabled on an eng or userdebug build but not
        // on a user build; with {"chat"} it is enabled on any build.
        return enabledFeatures.contains(featureName) || (isDebugBuild() && enabledFeatures.contains(featureName + ":dev"));
    }

    public static InvocationHandler createInvocationHandler(Object delegate) {
        if (delegate == null) {
            return null;
        }
        return new ReflectiveInvocationHandler(delegate);
    }

    // Looks up the same method on the class as loaded by the given class loader
    public static Method findDeclaredMethod(Method proxyMethod, ClassLoader delegateClassLoader)
        throws ClassNotFoundException, NoSuchMethodException {
        // Passing true initializes the class if it has not been initialized yet; lookup is by
        // name, so this finds the delegate loader's copy of the class even when it is a different
        // Class object from the proxy side's.
        Class clazz = Class.forName(proxyMethod.getDeclaringClass().getName(), true, delegateClassLoader);
        Class[] parameterTypes = proxyMethod.getParameterTypes();
        // getDeclaredMethod sees only methods declared on that exact class, not inherited ones,
        // and throws NoSuchMethodException when the name or parameter types do not match.
        return clazz.getDeclaredMethod(proxyMethod.getName(), parameterTypes);
    }

    private static class ReflectiveInvocationHandler implements InvocationHandler {
        private final Object delegate;

        public ReflectiveInvocationHandler(Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader classLoader = delegate.getClass().getClassLoader();
            try {
                // The lookup runs on every call, with no cache; the method found belongs to the
                // interface as loaded by the delegate's loader, and invoking it dispatches to the
                // delegate's implementation.
                Method delegateMethod = findDeclaredMethod(method, classLoader);
                return delegateMethod.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the delegate's own exception, so a caller going through the
                // proxy sees it as if it had called the delegate directly.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Other lookup or access failures surface as an unchecked exception that names the
                // method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    private static boolean isDebugBuild() {
        // Engineering and userdebug build types count as debug; user builds do not.
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
