package app.hook;

/**
 * The value a hooked method answers when it has nothing better: the zero of a primitive return
 * type, false for boolean, null for objects and void. (Callers also named it ReflectDefaults and
 * ObjectFactory.)
 */
public final class PrimitiveDefaults {
    private PrimitiveDefaults() {
    }

    public static Object getPrimitiveDefault(Class<?> type) {
        if (type == null || !type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0d;
    }
}
