/*
 * Serializable base that gives subclasses a shallow Object.clone, cast unchecked to T; if cloning
 * fails, the stack trace is printed and null is returned.
 */
package mobi.welrano.accelerator.base;

import java.io.Serializable;

public class BaseBean<T extends BaseBean> implements Serializable, Cloneable {
    @Override
    public T clone() {
        BaseBean member = null;
        try {
            member = (BaseBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return (T) member;
    }
}
