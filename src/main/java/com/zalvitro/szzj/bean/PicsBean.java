/*
 * Holds a status code, a count and a list of picture-show entries, and each entry can also be sent
 * through an Android Parcel. The entry class writes its sixteen String fields in alphabetical
 * order, and its Parcel constructor reads them back in that same order, which keeps each value
 * paired with the right field. The outer class itself is not Parcelable; only the entries are.
 */
package com.zalvitro.szzj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PicsBean {
    public String code;
    public String count;
    /**
     * Only these entries can be parcelled; code and count are not.
     */
    public List<Datas> datas;

    /**
     * This is a static nested class, so it can be created without a PicsBean instance, and CREATOR
     * can construct it directly.
     */
    public static class Datas implements Parcelable{
        public String picshow_title;
        public String username;
        public String cid;
        public String fid;
        public String uid;
        public String picshow_content;
        public String recommend;
        public String views;
        public String tid;
        public String replies;
        public String blockid;
        public String isthread;
        public String picshow_addtime;
        public String picshow_coverpic;
        public String picshow_id;
        public String picshow_pics;

        /**
         * This is the only constructor, so every entry is built from a Parcel, and there is no
         * no-argument form.
         */
        public Datas(Parcel in){
            // With a null Parcel, every field stays null instead of throwing.
            if(in != null){
                this.blockid = in.readString();
                this.cid = in.readString();
                this.fid = in.readString();
                this.isthread = in.readString();
                this.picshow_addtime = in.readString();
                this.picshow_content = in.readString();
                this.picshow_coverpic = in.readString();
                this.picshow_id = in.readString();
                this.picshow_pics = in.readString();
                this.picshow_title = in.readString();
                this.recommend = in.readString();
                this.replies = in.readString();
                this.tid = in.readString();
                this.uid = in.readString();
                this.username = in.readString();
                this.views = in.readString();
            }

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the constructor exactly. Adding a field in only one of the two
         * places shifts every later value into the wrong field. flags is ignored.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.blockid);
            dest.writeString(this.cid);
            dest.writeString(this.fid);
            dest.writeString(this.isthread);
            dest.writeString(this.picshow_addtime);
            dest.writeString(this.picshow_content);
            dest.writeString(this.picshow_coverpic);
            dest.writeString(this.picshow_id);
            dest.writeString(this.picshow_pics);
            dest.writeString(this.picshow_title);
            dest.writeString(this.recommend);
            dest.writeString(this.replies);
            dest.writeString(this.tid);
            dest.writeString(this.uid);
            dest.writeString(this.username);
            dest.writeString(this.views);

        }

        /**
         * Android looks up this static field to rebuild entries from a Parcel. newArray only
         * allocates an empty array of the given size.
         */
        public static final Parcelable.Creator<Datas> CREATOR = new Parcelable.Creator<Datas>(){

            @Override
            public Datas createFromParcel(Parcel source) {
                return new Datas(source);
            }

            @Override
            public Datas[] newArray(int size) {
                return new Datas[size];
            }
        };

    }
}
