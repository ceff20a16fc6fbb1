/*
 * Reads two StrictMode flag values by reflection once, at class load, with built-in fallbacks. It
 * uses them to turn off the VM policy's file URI exposure detection and its death penalty.
 * disableDeathOnFileUriExposure first calls the platform's own static method. If that fails, it
 * clears both bits from the static VM policy mask directly.
 */
package app.hook;

/**
 * StrictMode manipulation for file URI exposure policies.
 *
 * <p>Provides a utility that disables StrictMode's death-on-file-URI-exposure penalty.
 */
public abstract class StrictModeUtils {
    /** StrictMode.DETECT_VM_FILE_URI_EXPOSURE flag value, 8192 when unavailable. */
    public static final int detectFileUriExposureMask;

    /** StrictMode.PENALTY_DEATH_ON_FILE_URI_EXPOSURE flag value, 67108864 when unavailable. */
    public static final int penaltyDeathFileUriMask;

    static {
        Integer detectValue;
        try {
            Class cls = Class.forName("android.os.StrictMode");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = cls;
            // The field is static, so the read passes null as its target.
            detectValue = (Integer) helper.field("DETECT_VM_FILE_URI_EXPOSURE").get(null);
        } catch (Throwable th) {
            // Any failure, such as a missing class or field, falls back to the default supplied
            // for Object.
            detectValue = (Integer) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        int detectMask;
        // A null value selects the built-in fallback constant.
        if (detectValue == null) {
            detectMask = 8192;
        } else {
            Integer detectAgain;
            try {
                Class cls = Class.forName("android.os.StrictMode");
                ReflectHelper helper = new ReflectHelper();
                helper.targetClass = cls;
                detectAgain = (Integer) helper.field("DETECT_VM_FILE_URI_EXPOSURE").get(null);
            } catch (Throwable th) {
                detectAgain = (Integer) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
            // When the first read gave a value, the field is read again and this second result is
            // stored.
            detectMask = detectAgain;
        }
        detectFileUriExposureMask = detectMask;

        Integer penaltyValue;
        try {
            Class cls = Class.forName("android.os.StrictMode");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = cls;
            penaltyValue = (Integer) helper.field("PENALTY_DEATH_ON_FILE_URI_EXPOSURE").get(null);
        } catch (Throwable th) {
            penaltyValue = (Integer) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        int penaltyMask;
        // Uses the same selection as for the detect flag: null gives the fallback constant,
        // otherwise the field is read a second time.
        if (penaltyValue == null) {
            penaltyMask = 67108864;
        } else {
            Integer penaltyAgain;
            try {
                Class cls = Class.forName("android.os.StrictMode");
                ReflectHelper helper = new ReflectHelper();
                helper.targetClass = cls;
                penaltyAgain = (Integer) helper.field("PENALTY_DEATH_ON_FILE_URI_EXPOSURE").get(null);
            } catch (Throwable th) {
                penaltyAgain = (Integer) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
            penaltyMask = penaltyAgain;
        }
        penaltyDeathFileUriMask = penaltyMask;
    }

    /**
     * Disable StrictMode's death-on-file-URI-exposure penalty. Tries:
     * <ol>
     *   <li>StrictMode.disableDeathOnFileUriExposure() static method
     *   <li>Reflective clearing of the death + detect flags from sVmPolicyMask
     * </ol>
     */
    public static void disableDeathOnFileUriExposure() {
        try {
            Class cls = Class.forName("android.os.StrictMode");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = cls;
            // The method is static and takes no arguments, so both the parameter types and the
            // call arguments are empty arrays.
            helper.method("disableDeathOnFileUriExposure", new Class[0]).call(null, new Object[0]);
        } catch (Throwable th) {
            try {
                // After this lookup, control passes to the fallback below, which patches the
                // policy mask.
                PrimitiveDefaults.getPrimitiveDefault(void.class);
                throw th;
            } catch (Throwable fallback) {
                // Reached when the static method is missing or fails: patch the policy mask directly.
                Integer policyMask;
                Throwable failure;
                try {
                    Class cls = Class.forName("android.os.StrictMode");
                    ReflectHelper helper = new ReflectHelper();
                    helper.targetClass = cls;
                    // Reads the current VM policy mask from the static field.
                    policyMask = (Integer) helper.field("sVmPolicyMask").get(null);
                } catch (Throwable readError) {
                    try {
                        // If the read fails, the Object default stands in. If that lookup also
                        // throws, the error is printed and the mask is left unchanged.
                        policyMask = (Integer) PrimitiveDefaults.getPrimitiveDefault(Object.class);
                    } catch (Throwable defaultError) {
                        failure = defaultError;
                        failure.printStackTrace();
                        return;
                    }
                }
                try {
                    // Clears both flag bits and keeps the rest. With the fallback values, 8192 |
                    // 67108864 = 67117056, so a mask of 67117060 becomes 4. A null mask throws
                    // here and ends in the printed failure below.
                    Integer newMask = policyMask.intValue() & ~(detectFileUriExposureMask | penaltyDeathFileUriMask);
                    try {
                        Class cls = Class.forName("android.os.StrictMode");
                        ReflectHelper helper = new ReflectHelper();
                        helper.targetClass = cls;
                        // Writes the cleared mask back into the same static field.
                        helper.field("sVmPolicyMask").set(null, newMask);
                    } catch (Throwable writeError) {
                        // A failed write is ignored, and the method still returns normally.
                        PrimitiveDefaults.getPrimitiveDefault(Void.class);
                    }
                    return;
                } catch (Throwable maskError) {
                    failure = maskError;
                }
                failure.printStackTrace();
                return;
            }
        }
    }
}
