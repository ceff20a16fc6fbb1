package app.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fluent reflection on one class (callers also named it MethodFinder, Reflector,
 * ReflectionHelper and VClass): set the class, then look up a field or method by name in it or its
 * superclasses and get/set/call it. Failures come back as unchecked exceptions.
 */
public class ReflectHelper {
    public Class targetClass;
    public Class target;
    public Class clazz;

    public ReflectHelper() {
    }

    public ReflectHelper(Class targetClass) {
        this.targetClass = targetClass;
    }

    public static ReflectHelper findClass(String name, ClassLoader loader) {
        try {
            return new ReflectHelper(Class.forName(name, false, loader));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Class type() {
        Class c = targetClass != null ? targetClass : target != null ? target : clazz;
        if (c == null) {
            throw new IllegalStateException("no target class");
        }
        return c;
    }

    public FieldRef field(String name) {
        for (Class c = type(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return new FieldRef(f);
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        throw new IllegalStateException("no field " + name + " in " + type().getName());
    }

    public FieldRef findField(String name) {
        return field(name);
    }

    public FieldRef find(String name) {
        return field(name);
    }

    public MethodRef method(String name, Class[] parameterTypes) {
        for (Class c = type(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return new MethodRef(m);
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        throw new IllegalStateException("no method " + name + " in " + type().getName());
    }

    public MethodRef findMethod(String name, Class[] parameterTypes) {
        return method(name, parameterTypes);
    }

    public MethodRef find(String name, Class[] parameterTypes) {
        return method(name, parameterTypes);
    }

    public static final class FieldRef {
        public final Field field;

        FieldRef(Field field) {
            this.field = field;
        }

        public Object get(Object owner) {
            try {
                return field.get(owner);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void set(Object owner, Object value) {
            try {
                field.set(owner, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets a static field. */
        public void set(Object value) {
            set(null, value);
        }
    }

    public static final class MethodRef {
        public final Method method;

        MethodRef(Method method) {
            this.method = method;
        }

        public Object call(Object receiver, Object... args) {
            try {
                return method.invoke(receiver, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }

        public Object invoke(Object receiver, Object... args) {
            return call(receiver, args);
        }
    }
}
