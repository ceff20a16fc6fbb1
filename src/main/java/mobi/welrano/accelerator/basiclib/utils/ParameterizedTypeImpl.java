package mobi.welrano.accelerator.basiclib.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/** The type ArrayList&lt;element&gt;, for Gson to read a JSON array into. */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> element;

    public ParameterizedTypeImpl(Class<?> element) {
        this.element = element;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{element};
    }

    @Override
    public Type getRawType() {
        return ArrayList.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
