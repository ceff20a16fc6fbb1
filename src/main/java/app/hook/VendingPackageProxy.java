package app.hook;

import java.lang.reflect.Method;

// Always returns the Play Store package name
public final class VendingPackageProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        return "com.android.vending";
    }
}
