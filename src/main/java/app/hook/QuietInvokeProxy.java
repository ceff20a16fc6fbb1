/*
 * Calls the original method and replaces any throwable with the boxed integer 0, whatever the
 * method's return type.
 */
package app.hook;

import java.lang.reflect.Method;

public final class QuietInvokeProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args){
        try{
            return method.invoke(proxy,args);
        }catch (Throwable e){
            return 0;
        }
    }
}
