package dratalor;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process's register of subscriber classes; a class registered again stays registered once.
 */
public final class ClassEventBus {
    public static final ClassEventBus instance = new ClassEventBus();

    private final Set<Class<?>> registered = Collections.synchronizedSet(new LinkedHashSet<>());

    public void register(Class<?> subscriber) {
        registered.add(subscriber);
    }
}
