/*
 * Holds an @-mentioned user's id and nickname and passes them between Android components as a
 * Parcelable.
 */
package com.zendavel.say.view.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 被@的用户：id和昵称
 */
public class UserParams implements Parcelable {
    private int id;//用户ID
    private String nickName;//昵称

    public UserParams(int id, String nickName) {
        this.id = id;
        this.nickName = nickName;
    }

    /**
     * Reads id then nickName, the same order writeToParcel writes them; changing one order without
     * the other mixes up the fields.
     */
    protected UserParams(Parcel in) {
        id = in.readInt();
        nickName = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Creator<UserParams> CREATOR = new Creator<UserParams>() {
        @Override
        public UserParams createFromParcel(Parcel in) {
            return new UserParams(in);
        }

        @Override
        public UserParams[] newArray(int size) {
            return new UserParams[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickName);
    }
}
