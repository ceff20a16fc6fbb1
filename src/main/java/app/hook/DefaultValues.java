package app.hook;

import java.util.Collections;
import java.util.List;

public abstract class DefaultValues {
  /**
   * Neutral default for a return type: false or zero for primitives and their wrappers, an empty
   * int array or list, else null.
   */
  public static Object defaultValueOf(Class type) {
    if (type == null) return null;
    if (type == boolean.class || type == Boolean.class) return false;
    if (type == int.class || type == Integer.class) return 0;
    if (type == long.class || type == Long.class) return 0L;
    if (type == float.class || type == Float.class) return 0f;
    if (type == double.class || type == Double.class) return 0d;
    if (type.isArray() && type.getComponentType() == int.class) return new int[0];
    if (List.class.isAssignableFrom(type)) return Collections.EMPTY_LIST;
    return null;
  }
}
