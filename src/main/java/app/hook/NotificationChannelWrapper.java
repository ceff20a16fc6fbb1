package app.hook;

/**
 * Reads and writes the channel's private mId field by reflection. With a null channel, reads give
 * the PrimitiveDefaults value for Object and writes do nothing.
 */
public final class NotificationChannelWrapper {
   public final Object channel;

   public NotificationChannelWrapper(Object channel) {
      this.channel = channel;
   }

   public final String getId() {
      if (this.channel == null) {
         return (String) PrimitiveDefaults.getPrimitiveDefault(Object.class);
      } else {
         String id;
         try {
            Class<?> channelClass = Class.forName("android.app.NotificationChannel");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = channelClass;
            Object value = helper.findField("mId").get(this.channel);
            id = (String) value;
         } catch (Throwable e) {
            // Any reflection failure, such as an absent field, yields the same default as a null
            // channel.
            id = (String) PrimitiveDefaults.getPrimitiveDefault(Object.class);
         }

         return id;
      }
   }

   public final void setId(String id) {
      if (this.channel != null) {
         try {
            Class<?> channelClass = Class.forName("android.app.NotificationChannel");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = channelClass;
            helper.findField("mId").set(this.channel, id);
         } catch (Throwable e) {
            // A failed write is swallowed, and no error reaches the caller.
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
         }
      }
   }
}
