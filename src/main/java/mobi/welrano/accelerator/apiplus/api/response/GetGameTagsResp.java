package mobi.welrano.accelerator.apiplus.api.response;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

/** The game tags (tabs of the game store) and, in each, its entries. */
public class GetGameTagsResp implements Serializable {

    /** One tag; parcelled as its JSON so it travels inside a GameInfo2. */
    public static class TagListBean implements Serializable, Parcelable {

        public static class TagBean implements Serializable, Parcelable {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(new Gson().toJson(this));
            }

            public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
                @Override
                public TagBean createFromParcel(Parcel in) {
                    return new Gson().fromJson(in.readString(), TagBean.class);
                }

                @Override
                public TagBean[] newArray(int size) {
                    return new TagBean[size];
                }
            };
        private String icon;
        private String title;
        private int jump_type;
        private int click_type;
        private String url;
        private String event_name;
        private int acc_game_id;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public int getJump_type() {
            return jump_type;
        }

        public int getClick_type() {
            return click_type;
        }

        public String getUrl() {
            return url;
        }

        public String getEvent_name() {
            return event_name;
        }

        public int getAcc_game_id() {
            return acc_game_id;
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

        public static final Creator<TagListBean> CREATOR = new Creator<TagListBean>() {
            @Override
            public TagListBean createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), TagListBean.class);
            }

            @Override
            public TagListBean[] newArray(int size) {
                return new TagListBean[size];
            }
        };
        private int game_id;
        private List<GetGameTagsResp.TagListBean.TagBean> gameAccTag;
        private List<GetGameTagsResp.TagListBean.TagBean> gameTag;
        private List<GetGameTagsResp.TagListBean.TagBean> gameNotice;

        public int getGame_id() {
            return game_id;
        }

        public List<GetGameTagsResp.TagListBean.TagBean> getGameAccTag() {
            return gameAccTag;
        }

        public List<GetGameTagsResp.TagListBean.TagBean> getGameTag() {
            return gameTag;
        }

        public List<GetGameTagsResp.TagListBean.TagBean> getGameNotice() {
            return gameNotice;
        }
    }
    private List<GetGameTagsResp.TagListBean> tag_list;

    public List<GetGameTagsResp.TagListBean> getTag_list() {
        return tag_list;
    }
}
