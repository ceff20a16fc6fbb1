package app.hook;

/**
 * The guest process's hook on the system sensor-privacy service ("sensor_privacy"): the guest is
 * told sensor privacy is off, so it doesn't stop at a blocked microphone or camera.
 */
public final class SensorPrivacyManagerProxy extends ReflectiveBinderServiceProxy {
    public SensorPrivacyManagerProxy() {
        super("sensor_privacy", "android.hardware.ISensorPrivacyManager$Stub");
        addHandler("isSensorPrivacyEnabled", new SensorPrivacyHook());
        addHandler("isSensorPrivacyEnabledForUser", new SensorPrivacyProxy());
        addHandler("setSensorPrivacyForProfile", new SetSensorPrivacyForProfileProxy());
    }
}
