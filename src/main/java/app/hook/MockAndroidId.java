package app.hook;

import java.security.SecureRandom;

/**
 * The Android ID a guest reads when the host's settings answer none: 16 hex digits, made once per
 * process so every read gives the same value.
 */
public final class MockAndroidId {
    private static String mockId;

    private MockAndroidId() {
    }

    public static synchronized String generateMockAndroidId() {
        if (mockId == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder(16);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            mockId = sb.toString();
        }
        return mockId;
    }
}
