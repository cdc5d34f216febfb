/*
 * Carries a transaction id and a chunk count through a binder call as two ints, written and read
 * back in the same order so the receiving side gets an equal copy.
 */
package com.norsavex.core.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The transaction whose chunks deliver a channels or programs change: its id and how many chunks
 * it has.
 */
public class ChunkedTransactionData implements Parcelable
{
    private final int transactionId;
    private final int chunksCount;

    public ChunkedTransactionData(int transactionId, int chunksCount)
    {
        this.transactionId = transactionId;
        this.chunksCount = chunksCount;
    }

    public int getTransactionId()
    {
        return transactionId;
    }

    public int getChunksCount()
    {
        return chunksCount;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // Both fields are ints, so writing them in the other order on one side only would raise no
        // error but would silently swap the id and the count, for example 41 and 3.
        dest.writeInt(transactionId);
        dest.writeInt(chunksCount);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ChunkedTransactionData> CREATOR = new Parcelable.Creator<ChunkedTransactionData>()
    {
        public ChunkedTransactionData createFromParcel(Parcel in)
        {
            return new ChunkedTransactionData(in.readInt(), in.readInt());
        }

        public ChunkedTransactionData[] newArray(int size)
        {
            return new ChunkedTransactionData[size];
        }
    };
}
