/*
 * Carries a channel's id and name through a binder call: writeToParcel puts the int and then the
 * string into the parcel, and CREATOR rebuilds a new Channel by reading them back in that same
 * order.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV channel as it crosses the binder: its id and its name.
 */
public class Channel implements Parcelable
{
    private final int id;
    private final String name;

    public Channel(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>()
    {
        public Channel createFromParcel(Parcel in)
        {
            // Java evaluates arguments left to right, so readInt runs before readString, which
            // matches the write order.
            return new Channel(in.readInt(), in.readString());
        }

        public Channel[] newArray(int size)
        {
            return new Channel[size];
        }
    };
}
