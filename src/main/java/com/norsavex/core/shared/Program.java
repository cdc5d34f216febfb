/*
 * Carries one scheduled program through a binder call: writeToParcel writes the int id, the name,
 * then the start and end seconds, and CREATOR reads the four fields back in that order into a new
 * Program.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A program of a channel's schedule as it crosses the binder: its id, its name and its start and
 * end times in seconds.
 */
public class Program implements Parcelable
{
    private final int id;
    private final String name;
    private final long startTimeInSeconds;
    private final long endTimeInSeconds;

    public Program(int id, String name, long startTimeInSeconds, long endTimeInSeconds)
    {
        this.id = id;
        this.name = name;
        this.startTimeInSeconds = startTimeInSeconds;
        this.endTimeInSeconds = endTimeInSeconds;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public long getStartTimeInSeconds()
    {
        return startTimeInSeconds;
    }

    public long getEndTimeInSeconds()
    {
        return endTimeInSeconds;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        // Start is written before end, and both are longs, so swapping them on one side only would
        // go unnoticed by the parcel and would hand over a program that ends before it starts,
        // such as 1700005400 to 1700000000.
        dest.writeLong(startTimeInSeconds);
        dest.writeLong(endTimeInSeconds);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. newArray serves
     * Parcel.createTypedArray.
     */
    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>()
    {
        public Program createFromParcel(Parcel in)
        {
            // Left-to-right argument evaluation keeps the four reads in the write order.
            return new Program(in.readInt(), in.readString(), in.readLong(), in.readLong());
        }

        public Program[] newArray(int size)
        {
            return new Program[size];
        }
    };
}
