// Stand-in for the Google Play services host of play-services-maps 17.0.0 (from maps-host-standin): base of the delegate proxies.
package fakegms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play services side of the Maps client library: base of every delegate
 * that the real play-services-maps client calls through its internal interfaces. Each delegate is
 * a java.lang.reflect.Proxy of the client's interface; a subclass answers the calls it knows by
 * name, and plain setX / getX / isX calls fall back to a property map, so only the members that
 * the client actually calls need code.
 */
abstract class Delegate implements InvocationHandler {
    /**
     * Property keys drop the set, get or is prefix, so setFoo, getFoo and isFoo share the key Foo.
     * A setter that returns boolean reports true, and a getter with nothing stored gives false, 0
     * or null according to its return type.
     */
    static final Object UNHANDLED = new Object();

    final Map<String, Object> props = new HashMap<>();
    final Object proxy;

    Delegate(Class<?> iface) {
        proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, this);
    }

    /** Returns UNHANDLED for calls left to the property fallback. */
    abstract Object call(String name, Object[] args, Method method) throws Exception;

    @Override
    public final Object invoke(Object self, Method m, Object[] a) throws Throwable {
        Object[] args = a == null ? new Object[0] : a;
        String n = m.getName();
        if (m.getDeclaringClass() == Object.class) {
            switch (n) {
                case "equals": return self == args[0];
                case "hashCode": return System.identityHashCode(self);
                default: return getClass().getSimpleName() + props;
            }
        }
        if (n.equals("asBinder")) return null;
        Object r = call(n, args, m);
        if (r != UNHANDLED) return r;
        if (n.startsWith("set") && args.length > 0) {
            props.put(n.substring(3), args.length == 1 ? args[0] : args);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
        String key = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
        Object v = key == null ? null : props.get(key);
        return v != null ? v : zero(m.getReturnType());
    }

    static Object zero(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == long.class) return 0L;
        return null;
    }
}
