package mobi.welrano.accelerator.apiplus.api.response;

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
    }
}
