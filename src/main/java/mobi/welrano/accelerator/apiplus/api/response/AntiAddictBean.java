package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class AntiAddictBean implements Serializable {
    private int idcard_auth;
    private int adult_status;
    private long allowTime;
    private long timeZone;
    private long serverTime;
    private int anti_addict_switch;
    private String anti_addict_tip;
    private long allow_start_time;
    private long allow_end_time;

    public int getAnti_addict_switch() {
        return anti_addict_switch;
    }

    public int getAdult_status() {
        return adult_status;
    }

    public long getAllowTime() {
        return allowTime;
    }

    public String getAnti_addict_tip() {
        return anti_addict_tip;
    }

    public int getIdcard_auth() {
        return idcard_auth;
    }

    public long getTimeZone() {
        return timeZone;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getAllow_start_time() {
        return allow_start_time;
    }

    public long getAllow_end_time() {
        return allow_end_time;
    }

    public void setIdcard_auth(int idcard_auth) {
        this.idcard_auth = idcard_auth;
    }

    public void setAdult_status(int adult_status) {
        this.adult_status = adult_status;
    }

    public void setAllowTime(long allowTime) {
        this.allowTime = allowTime;
    }

    public void setTimeZone(long timeZone) {
        this.timeZone = timeZone;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
