package mobi.welrano.accelerator.apiplus.api.response;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

public class GameLimitFreeResp implements Serializable {

    /** One game's free period; parcelled as its JSON so it travels inside a GameInfo2. */
    public static class GameLimitFreeBean implements Serializable, Parcelable {

        /** One daily free window, in seconds from the start of the free period's day. */
        public static class TimeAreaBean implements Serializable {
            private long timeAreaStart;
            private long timeAreaEnd;

            public long getTimeAreaStart() {
                return timeAreaStart;
            }

            public long getTimeAreaEnd() {
                return timeAreaEnd;
            }
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<GameLimitFreeBean> CREATOR = new Creator<GameLimitFreeBean>() {
            @Override
            public GameLimitFreeBean createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), GameLimitFreeBean.class);
            }

            @Override
            public GameLimitFreeBean[] newArray(int size) {
                return new GameLimitFreeBean[size];
            }
        };

        private int gameId;
        private int freeTimeType;
        private long startTime;
        private long endTime;
        private List<GameLimitFreeResp.GameLimitFreeBean.TimeAreaBean> timeArea;

        public int getGameId() {
            return gameId;
        }

        public int getFreeTimeType() {
            return freeTimeType;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<GameLimitFreeResp.GameLimitFreeBean.TimeAreaBean> getTimeArea() {
            return timeArea;
        }
    }

    private List<GameLimitFreeResp.GameLimitFreeBean> game_limit_free;

    public List<GameLimitFreeResp.GameLimitFreeBean> getGame_limit_free() {
        return game_limit_free;
    }
}
