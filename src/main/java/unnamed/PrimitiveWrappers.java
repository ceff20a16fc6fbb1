/*
 * Builds two lookup tables that pair each of the nine primitive types, void included, with its
 * wrapper class in both directions. putPair fills both maps in one step so they stay mirror
 * images. The maps are then frozen in the static initializer. isPrimitive answers by looking up
 * the forward table.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveWrappers {
    public static final Map<Class<?>, Class<?>> primitiveToWrapper;
    public static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        // An initial capacity of 16 holds the nine entries below the default resize threshold of
        // 12.
        Map<Class<?>, Class<?>> primitiveMap = new HashMap<>(16);
        Map<Class<?>, Class<?>> wrapperMap = new HashMap<>(16);

        putPair(primitiveMap, wrapperMap, boolean.class, Boolean.class);
        putPair(primitiveMap, wrapperMap, byte.class, Byte.class);
        putPair(primitiveMap, wrapperMap, char.class, Character.class);
        putPair(primitiveMap, wrapperMap, double.class, Double.class);
        putPair(primitiveMap, wrapperMap, float.class, Float.class);
        putPair(primitiveMap, wrapperMap, int.class, Integer.class);
        putPair(primitiveMap, wrapperMap, long.class, Long.class);
        putPair(primitiveMap, wrapperMap, short.class, Short.class);
        putPair(primitiveMap, wrapperMap, void.class, Void.class);

        // Wrapping in unmodifiable views stops code from changing these public maps through the
        // fields.
        primitiveToWrapper = Collections.unmodifiableMap(primitiveMap);
        wrapperToPrimitive = Collections.unmodifiableMap(wrapperMap);
    }

    public static void putPair(Map<Class<?>, Class<?>> primitiveMap,
                               Map<Class<?>, Class<?>> wrapperMap,
                               Class<?> primitive,
                               Class<?> wrapper) {
        primitiveMap.put(primitive, wrapper);
        wrapperMap.put(wrapper, primitive);
    }

    public static boolean isPrimitive(Type type) {
        // Only Class keys are stored, so int.class gives true, while Integer.class or any
        // parameterized Type gives false.
        return primitiveToWrapper.containsKey(type);
    }
}
