package app.hook;

import android.content.Context;

/** Makes a framework context (a ContextImpl) know the component it is the base of (the hidden setOuterContext). */
public final class ContextAttributionHelper {
    private final Context context;

    public ContextAttributionHelper(Context context) {
        this.context = context;
    }

    public void attachOuterContext(Context outer) {
        new ReflectHelper(context.getClass()).method("setOuterContext", new Class[]{Context.class}).call(context, outer);
    }
}
