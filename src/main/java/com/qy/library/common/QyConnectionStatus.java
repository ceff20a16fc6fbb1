/*
 * Lists the connection and event states reported by the accelerator, and makes them Parcelable by
 * writing only the ordinal. Because the ordinal is what crosses the parcel, reordering or
 * inserting constants changes what an already written value decodes to. fromOrdinal offers a
 * lookup from an int that returns null when the int is out of range.
 */
package com.qy.library.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加速连接状态
 */
public enum QyConnectionStatus implements Parcelable {
    LEVEL_VPN_START,
    LEVEL_VPN_AUTH,
    LEVEL_VPN_TUN,
    LEVEL_VPN_CONNECTED,
    LEVEL_VPN_NOT_CONNECTED,
    LEVEL_VPN_AUTH_FAILED,
    LEVEL_VPN_DISCONNECTED,
    LEVEL_VPN_FORCE_OFFLINE,
    LEVEL_VPN_EXITING,
    LEVEL_VPN_CONNECTING_TIMEOUT,
    LEVEL_VPN_CONNECTED_TIMEOUT,
    LEVEL_VPN_LOGOUT,
    LEVEL_VPN_NETWOR_CORRUPT,
    LEVEL_VPN_CONFIG_VPN_FAILED,
    LEVEL_VPN_CONFIG_VPN_TIMEOUT,
    LEVEL_VPN_LOGOUT_TIMEOUT,
    LEVEL_VPN_PAUSE,
    LEVEL_VPN_RESUME,
    LEVEL_VPN_UNRECONGNISE_STATE,
    LEVEL_VPN_NOT_PERMISSION,
    LEVEL_VPN_DUAL_CHANNEL_SWITCH,
    LEVEL_VPN_ADDITIONAL_NODE_UPLOAD,
    LEVEL_VPN_SESSION_INFO_UPLOAD,
    LEVEL_VPN_SESSION_SPEED_UPLOAD,
    LEVEL_VPN_NS_SWITCH_UPLOAD,
    LEVEL_VPN_MULTI_AREA_TRYACC_EVENT,
    LEVEL_VPN_MULTI_AREA_QUALITY_EVENT,
    LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT,
    LEVEL_VPN_MULTI_LINK_AREA_QUALITY_EVENT,
    LEVEL_VPN_GAME_START_EVENT,
    LEVEL_VPN_DELAY_DETECTION_INFO,
    LEVEL_VPN_COVERAGE_FLUSH,
    LEVEL_VPN_REPORT_USE_TLS,
    LEVEL_VPN_REPORT_USE_TLS_FAILED,
    LEVEL_VPN_HOTSPOT_LISTEN_ADDRESS,
    LEVEL_VPN_DELAY_DETECTION_RES,
    LEVEL_VPN_RELAY_SERVER_UPLOAD,
    LEVEL_VPN_GAME_FEATURE_INFO,
    LEVEL_VPN_HOTSPOT_P2P_DELAY_INFO,
    LEVEL_VPN_AION_DPS_INFO,
    LEVEL_VPN_CONFIG_FAIL,
    LEVEL_VPN_SYS_REVOKE,
    LEVEL_VPN_FINAL_IDLE;

    /**
     * Out-of-range input gives null rather than an exception: with 43 constants, -1 and 43 both
     * return null, while 3 returns LEVEL_VPN_CONNECTED. values() builds a fresh array on each
     * call.
     */
    public static QyConnectionStatus fromOrdinal(int x) {
        return x >= 0 && x < QyConnectionStatus.values().length ? QyConnectionStatus.values()[x] : null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single int is written, so createFromParcel must read exactly one int at the same
        // position.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<com.qy.library.common.QyConnectionStatus> CREATOR = new Parcelable.Creator<QyConnectionStatus>() {

        @Override
        public QyConnectionStatus createFromParcel(Parcel source) {
            // Reverses writeToParcel by using the read int as an index into values().
            return QyConnectionStatus.values()[source.readInt()];
        }

        @Override
        public QyConnectionStatus[] newArray(int size) {
            return new QyConnectionStatus[size];
        }
    };
}
