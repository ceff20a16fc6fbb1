/*
 * Holds three integer limits, two time bounds and a UDP limit, set together through the
 * constructor and changeable afterwards through setters.
 */
package mobi.welrano.accelerator.model.Bean;

import mobi.welrano.accelerator.base.BaseBean;

public class UdpRuleBean extends BaseBean {
    private int time_downlimit;
    private int time_uplimit;
    private int udp_limit;

    /**
     * Nothing checks the order of the bounds, so time_downlimit may exceed time_uplimit; callers
     * that compare a value against both must keep that order themselves.
     */
    public UdpRuleBean(int time_downlimit, int time_uplimit, int udp_limit) {
        this.time_downlimit = time_downlimit;
        this.time_uplimit = time_uplimit;
        this.udp_limit = udp_limit;
    }

    public int getTime_downlimit() {
        return time_downlimit;
    }

    public void setTime_downlimit(int time_downlimit) {
        this.time_downlimit = time_downlimit;
    }

    public int getTime_uplimit() {
        return time_uplimit;
    }

    public void setTime_uplimit(int time_uplimit) {
        this.time_uplimit = time_uplimit;
    }

    /**
     * Returned as stored; a value of 0 or below is not treated specially here.
     */
    public int getUdp_limit() {
        return udp_limit;
    }

    public void setUdp_limit(int udp_limit) {
        this.udp_limit = udp_limit;
    }
}
