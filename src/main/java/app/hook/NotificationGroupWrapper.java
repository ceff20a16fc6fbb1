/*
 * Reads and writes the private mId and mChannels fields of a NotificationChannelGroup held as a
 * plain Object. Each accessor looks up the class by name and the field through a fresh
 * ReflectHelper on every call. A null group or any reflection failure yields PrimitiveDefaults'
 * Object default instead of an exception.
 */
package app.hook;

import java.util.List;

/**
 * Wrapper for NotificationChannelGroup using reflection.
 */
public final class NotificationGroupWrapper {
    public final Object group;
    
    public NotificationGroupWrapper(Object group) {
        this.group = group;
    }

    public String getId() {
        // A null group returns the default without touching reflection.
        if (group == null) return (String) PrimitiveDefaults.getPrimitiveDefault(Object.class);

        try {
            Class<?> clazz = Class.forName("android.app.NotificationChannelGroup");
            ReflectHelper helper = new ReflectHelper();
            helper.clazz = clazz;
            return (String) helper.field("mId").get(group);
        } catch (Throwable e) {
            return (String) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    /**
     * Silently does nothing for a null group or when the field cannot be written; the failure
     * result is discarded.
     */
    public void setId(String id) {
        if (group == null) return;

        try {
            Class<?> clazz = Class.forName("android.app.NotificationChannelGroup");
            ReflectHelper helper = new ReflectHelper();
            helper.clazz = clazz;
            helper.field("mId").set(group, id);
        } catch (Throwable e) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }
    
    public List getChannels() {
        if (group == null) return (List) PrimitiveDefaults.getPrimitiveDefault(Object.class);

        try {
            Class<?> clazz = Class.forName("android.app.NotificationChannelGroup");
            ReflectHelper helper = new ReflectHelper();
            helper.clazz = clazz;
            // Returns the group's own list object from the field, not a copy made here.
            return (List) helper.field("mChannels").get(group);
        } catch (Throwable e) {
            return (List) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }
}
