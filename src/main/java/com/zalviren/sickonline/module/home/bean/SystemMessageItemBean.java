/*
 * Represents one system message that is both stored by Realm, as a RealmObject, and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move ide, title,
 * content, pushTime and isRead in that one order, and the getters and setters read or replace
 * single fields.
 */
package com.zalviren.sickonline.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class SystemMessageItemBean extends RealmObject implements Parcelable{
    private int ide;
    private String title;
    private String content;
    private long pushTime;
    private int isRead;

    /**
     * Realm requires a public no-argument constructor to create instances itself, so this one must
     * stay even though it does nothing.
     */
    public SystemMessageItemBean() {
    }

    /**
     * Reads must match writeToParcel slot for slot; pushTime uses readLong because it is written
     * with writeLong, and a readInt there would misalign isRead.
     */
    protected SystemMessageItemBean(Parcel in) {
        ide = in.readInt();
        title = in.readString();
        content = in.readString();
        pushTime = in.readLong();
        isRead = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ide);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(pushTime);
        dest.writeInt(isRead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemMessageItemBean> CREATOR = new Creator<SystemMessageItemBean>() {
        @Override
        public SystemMessageItemBean createFromParcel(Parcel in) {
            return new SystemMessageItemBean(in);
        }

        @Override
        public SystemMessageItemBean[] newArray(int size) {
            return new SystemMessageItemBean[size];
        }
    };

    public int getIde() {
        return ide;
    }

    public void setIde(int ide) {
        this.ide = ide;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
