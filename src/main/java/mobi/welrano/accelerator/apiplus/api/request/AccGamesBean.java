/*
 * Data holder for accelerated games: two lists of per-game records, actual and candidates. Each
 * record carries acceleration ids, a mode, the game's identity, timing, and a nested block of
 * traffic counters. The classes only store and return values; nothing here validates or computes
 * them. With no @SerializedName, a reflective JSON mapper such as Gson matches the snake_case
 * field names directly to keys.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import java.io.Serializable;
import java.util.List;

import mobi.welrano.accelerator.base.BaseBean;

public class AccGamesBean extends BaseBean {


    /**
     * Both lists start null and stay null unless set. The getters hand back the stored reference
     * itself, so changing a returned list changes this bean.
     */
    private List<SubBean> actual;
    private List<SubBean> candidates;

    public List<SubBean> getActual() {
        return actual;
    }

    public void setActual(List<SubBean> actual) {
        this.actual = actual;
    }

    public List<SubBean> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<SubBean> candidates) {
        this.candidates = candidates;
    }

    /**
     * Static nested, so a SubBean can exist without an enclosing AccGamesBean. It implements
     * Serializable, and so does the type of its acc_flow field, which Java serialization requires
     * of every non-transient object field it reaches.
     */
    public static class SubBean implements Serializable {

        /**
         * Null until set; getAcc_flow returns it as is, so callers reading counters must handle a
         * record without one.
         */
        private AccFlowBean acc_flow;
        /**
         * acc_id and the time fields are long while acc_mode and game_id are int; the setters
         * store whatever they are given without range checks.
         */
        private long acc_id;
        private int acc_mode;
        private int game_id;
        private long start_time;
        private String game_name;
        private long time_elapsed;

        public long getAcc_id() {
            return acc_id;
        }

        public void setAcc_id(long acc_id) {
            this.acc_id = acc_id;
        }

        public long getTime_elapsed() {
            return time_elapsed;
        }

        public void setTime_elapsed(long time_elapsed) {
            this.time_elapsed = time_elapsed;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public int getGame_id() {
            return game_id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public AccFlowBean getAcc_flow() {
            return acc_flow;
        }

        public void setAcc_flow(AccFlowBean acc_flow) {
            this.acc_flow = acc_flow;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public int getAcc_mode() {
            return acc_mode;
        }

        public void setAcc_mode(int acc_mode) {
            this.acc_mode = acc_mode;
        }

        /**
         * Eight long counters, one for each combination of tcp or udp, line or naked, and upload
         * or download; each stays 0 when never set.
         */
        public static class AccFlowBean implements Serializable {

            private long tcp_line_upload;
            private long tcp_naked_upload;
            private long udp_naked_download;
            private long udp_line_download;
            private long tcp_line_download;
            private long udp_naked_upload;
            private long udp_line_upload;
            private long tcp_naked_download;

            /**
             * Each getter and setter here reads or writes exactly the field of the same name, so a
             * new JSON key needs a new field plus its pair of accessors.
             */
            public long getTcp_line_upload() {
                return tcp_line_upload;
            }

            public void setTcp_line_upload(long tcp_line_upload) {
                this.tcp_line_upload = tcp_line_upload;
            }

            public long getTcp_naked_upload() {
                return tcp_naked_upload;
            }

            public void setTcp_naked_upload(long tcp_naked_upload) {
                this.tcp_naked_upload = tcp_naked_upload;
            }

            public long getUdp_naked_download() {
                return udp_naked_download;
            }

            public void setUdp_naked_download(long udp_naked_download) {
                this.udp_naked_download = udp_naked_download;
            }

            public long getUdp_line_download() {
                return udp_line_download;
            }

            public void setUdp_line_download(long udp_line_download) {
                this.udp_line_download = udp_line_download;
            }

            public long getTcp_line_download() {
                return tcp_line_download;
            }

            public void setTcp_line_download(long tcp_line_download) {
                this.tcp_line_download = tcp_line_download;
            }

            public long getUdp_naked_upload() {
                return udp_naked_upload;
            }

            public void setUdp_naked_upload(long udp_naked_upload) {
                this.udp_naked_upload = udp_naked_upload;
            }

            public long getUdp_line_upload() {
                return udp_line_upload;
            }

            public void setUdp_line_upload(long udp_line_upload) {
                this.udp_line_upload = udp_line_upload;
            }

            public long getTcp_naked_download() {
                return tcp_naked_download;
            }

            public void setTcp_naked_download(long tcp_naked_download) {
                this.tcp_naked_download = tcp_naked_download;
            }
        }
    }
}
