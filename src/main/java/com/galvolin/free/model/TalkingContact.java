/*
 * Holds one contact's identity and speech settings and carries it between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the same six values in
 * the same order, and a null id travels as -1. New contacts start with no id, with speech enabled
 * and as non-groups.
 */
package com.galvolin.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TalkingContact implements Parcelable {

    public static final String CONTACT_DTO = "CONTACT_DTO";

    /**
     * A Long rather than a long, so that "no id" can be held as null.
     */
    private Long id;
    private String name;
    private String nickName;
    private String address;
    private boolean speakAloud;
    private boolean isGroup;

    public TalkingContact(){
        id = null;
        speakAloud = true;
        isGroup = false;
    }


    @Override
    public int describeContents() {
        // Zero declares that the written values contain no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        // A Parcel cannot hold a null long, so -1 marks null; a real id of -1 would therefore come
        // back as null.
        if(getId() == null) {
            outParcel.writeLong(-1);
        } else {
            outParcel.writeLong(getId());
        }
        // The order is fixed: id, nickName, name, address, speakAloud, isGroup. The reading
        // constructor must follow it exactly, or the fields receive each other's values.
        outParcel.writeString(getNickName());
        outParcel.writeString(getName());
        outParcel.writeString(getAddress());
        // Each boolean is written as one byte, 1 or 0; reading treats any non-zero byte as true.
        outParcel.writeByte((byte) (isSpeakAloud() ? 1 : 0));
        outParcel.writeByte((byte) (isGroup()? 1 : 0));
    }

    /*
    * Parcelable implementation
    */
    public static final Parcelable.Creator<TalkingContact> CREATOR = new Parcelable.Creator<TalkingContact>()
    {
        @Override
        public TalkingContact createFromParcel(Parcel source)
        {
            // Android uses this static CREATOR field to rebuild contacts from a Parcel.
            return new TalkingContact(source);
        }

        @Override
        public TalkingContact[] newArray(int size)
        {
            return new TalkingContact[size];
        }
    };

    /**
     * The values read from the Parcel overwrite the defaults set first.
     */
    private TalkingContact(Parcel inParcel) {
        id = null;
        speakAloud = true;
        isGroup= false;
        // This local id shadows the field, and setId assigns the field.
        long id = inParcel.readLong();
        if(id != -1L) {
            setId(id);
        } else {
            setId(null);
        }
        setNickName(inParcel.readString());
        setName(inParcel.readString());
        setAddress(inParcel.readString());
        setSpeakAloud(inParcel.readByte() != 0);
        setIsGroup(inParcel.readByte() != 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isSpeakAloud() {
        return speakAloud;
    }

    public void setSpeakAloud(boolean speakAloud) {
        this.speakAloud = speakAloud;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    @Override
    public String toString() {
        return "TalkingContact{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", address='" + address + '\'' +
                ", speakAloud=" + speakAloud +
                ", isGroup=" + isGroup +
                '}';
    }
}
