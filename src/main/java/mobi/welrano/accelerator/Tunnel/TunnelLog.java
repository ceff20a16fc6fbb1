/*
 * Writes each log message twice: once to the console logger at error level and once to the native
 * engine's DQLog. A fixed tag is used unless the caller passes one.
 */
package mobi.welrano.accelerator.Tunnel;

import com.welrano.www.DQAccelerator.DQAcceleratorJni;

import mobi.welrano.accelerator.util.LogUtil;

public class TunnelLog {

    public static final String LOG_TAG = "tunnnel_acc";

    public static void log(String tag, String msg) {

        logToConsole(tag, msg);
        // The tag is joined to the message with no separator, e.g. "VPN" and "up" give "VPNup".
        logToFile(tag + msg);
    }

    public static void log(String msg) {

        logToConsole(msg);
        logToFile(msg);
    }

    public static void logToConsole(String msg) {
        LogUtil.e(LOG_TAG, msg);
    }

    public static void logToConsole(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void logToFile(String msg) {
        DQAcceleratorJni.DQLog(msg);
    }
}
