package app.hook;

public final class CompanionDeviceHook extends ReflectiveBinderServiceProxy {
   public CompanionDeviceHook() {
      // Binds the "companiondevice" service to its stub class, and adds nothing else.
      super("companiondevice", "android.companion.ICompanionDeviceManager$Stub");
   }
}
