/*
 * Defines the callback channel a metadata tracking service uses to push channel, tuner, program,
 * EIT table and parental rating events to a client across a Binder connection. Proxy runs on the
 * sending side: each callback writes the interface token and its arguments into a Parcel in a
 * fixed order, then sends it with the method's transaction code. Stub runs on the receiving side:
 * onTransact matches the code, reads the arguments back in that same order and calls the abstract
 * callback. A process-wide default implementation, set once, receives a call when the remote
 * binder does not handle its code. Default provides empty callbacks.
 */
package com.norsavex.core.shared;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Interface for Tv Metadata Tracker service client.
 * Contains callbacks to notify client about tracked events.
 */

public interface ITvMetadataTrackerHostClient extends IInterface
{
    /**
     * Each proxy call writes this as its interface token, and the stub checks it with
     * enforceInterface. It is also the key for attachInterface and queryLocalInterface, so both
     * sides must use the same string or every call is rejected.
     */
    String DESCRIPTOR = "com.norsavex.core.shared.ITvMetadataTrackerHostClient";

    /**
     * No-op implementation of this interface.
     */
    public static class Default implements ITvMetadataTrackerHostClient
    {
        /**
         * Every callback in Default has an empty body, so an instance can serve as the fallback
         * passed to setDefaultImpl without reacting to any event.
         */
        public void onChannelsChanged(ChunkedTransactionData data) throws RemoteException
        {
        }

        public void onChannelChanged(Channel channel, boolean successful, int errorState) throws RemoteException
        {
        }

        public void onTunerStateChanged(int tunerState, int tunerError) throws RemoteException
        {
        }

        public void onProgramsChanged(ChunkedTransactionData data, long startTimeFromInSeconds, long startTimeToInSeconds) throws RemoteException
        {
        }

        public void onProgramChanged(Channel channel, Program program) throws RemoteException
        {
        }

        public void onPresentFollowingProgramsChanged(Channel channel, Program[] programs) throws RemoteException
        {
        }

        public void onPresentProgramsChanged(Program[] programs, long queryTimestampSeconds) throws RemoteException
        {
        }

        public void onEitTablesVersionsUpdated(Channel channel, int[] tablesIds, int[] versions,
                                               long[] startTimesInSeconds, long[] endTimesInSeconds) throws RemoteException
        {
        }

        public void onParentalRatingChanged(String[] ratings) throws RemoteException
        {
        }

        /**
         * Default is not backed by a Binder, so this returns null. Callers that get a Default must
         * not expect a binder from it.
         */
        public IBinder asBinder()
        {
            return null;
        }
    }

    /**
    * Binder stub that dispatches incoming transactions to this interface's implementation.
    */
    public static abstract class Stub extends Binder implements ITvMetadataTrackerHostClient
    {

        /**
         * Proxy and onTransact share these codes. Both sides must agree on each number, because a
         * code the receiver does not know falls through to Binder.onTransact, and the sender then
         * sees transact return false.
         */
        static final int TRANSACTION_onChannelsChanged = 1;
        static final int TRANSACTION_onChannelChanged = 2;
        static final int TRANSACTION_onTunerStateChanged = 3;
        static final int TRANSACTION_onProgramsChanged = 4;
        static final int TRANSACTION_onProgramChanged = 5;
        static final int TRANSACTION_onPresentFollowingProgramsChanged = 6;
        static final int TRANSACTION_onPresentProgramsChanged = 7;
        static final int TRANSACTION_onEitTablesVersionsUpdated = 8;
        static final int TRANSACTION_onParentalRatingChanged = 9;

        /**
         * Wraps a binder that lives in another process. Each call blocks until the receiver
         * replies, because transact is called with flags 0 (not one-way).
         */
        private static class Proxy implements ITvMetadataTrackerHostClient
        {
            /**
             * Set only by the constructor. asInterface supplies it when the binder is not a local
             * object.
             */
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            public IBinder asBinder()
            {
                return remote;
            }

            /**
             * Not part of the interface. It reports the same descriptor the stub answers with for
             * INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public void onChannelsChanged(ChunkedTransactionData data) throws RemoteException
            {
                // Both parcels come from the platform pool. The finally block recycles them on
                // every exit, including the early return after the fallback and any exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    // The token must come first, because the receiving case calls enforceInterface
                    // before it reads any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A nullable Parcelable is sent as a flag int followed by its fields when
                    // present, or as the flag 0 alone. For a null data, the parcel holds only the
                    // token and 0, and the receiver sets its local to null without calling
                    // CREATOR.
                    if (data != null)
                    {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // This returns false when the receiver's onTransact does not handle the code.
                    // That is the only case that can route the call to the default implementation.
                    boolean _status = remote.transact(TRANSACTION_onChannelsChanged, _data, _reply, 0);
                    // The fallback runs only when the transaction went unhandled and a default has
                    // been set. The return skips readException, because no reply was written.
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onChannelsChanged(data);
                        return;
                    }
                    // Rethrows an exception the receiver wrote into the reply. After
                    // writeNoException it simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the channel with its null flag, then the success flag, then the error state.
             * The receiving case reads them in exactly this order.
             */
            public void onChannelChanged(Channel channel, boolean successful, int errorState) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (channel != null)
                    {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // The boolean travels as an int. The receiver treats any nonzero value as
                    // true, so a 1 written here reads back as true.
                    _data.writeInt(successful ? 1 : 0);
                    _data.writeInt(errorState);
                    boolean _status = remote.transact(TRANSACTION_onChannelChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onChannelChanged(channel, successful, errorState);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends two plain ints, so it needs no null flags. tunerState must precede tunerError
             * to match the receiver's left-to-right reads.
             */
            public void onTunerStateChanged(int tunerState, int tunerError) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tunerState);
                    _data.writeInt(tunerError);
                    boolean _status = remote.transact(TRANSACTION_onTunerStateChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onTunerStateChanged(tunerState, tunerError);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The two longs follow the optional data object. For data null with a range of 100 to
             * 200, the parcel holds token, 0, 100, 200, and the receiver reads the flag before the
             * longs.
             */
            public void onProgramsChanged(ChunkedTransactionData data, long startTimeFromInSeconds, long startTimeToInSeconds) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null)
                    {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeLong(startTimeFromInSeconds);
                    _data.writeLong(startTimeToInSeconds);
                    boolean _status = remote.transact(TRANSACTION_onProgramsChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onProgramsChanged(data, startTimeFromInSeconds, startTimeToInSeconds);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends two independent null flags, channel first and program second. Either object
             * may be null without shifting the other's position in the parcel.
             */
            public void onProgramChanged(Channel channel, Program program) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (channel != null)
                    {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if (program != null)
                    {
                        _data.writeInt(1);
                        program.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(TRANSACTION_onProgramChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onProgramChanged(channel, program);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Sends the channel with its null flag, then the whole program array.
             */
            public void onPresentFollowingProgramsChanged(Channel channel, Program[] programs) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (channel != null)
                    {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // writeTypedArray writes the length, or -1 for a null array, then each element
                    // with its own null flag. createTypedArray on the receiving side rebuilds the
                    // array with Program.CREATOR and returns null for -1.
                    _data.writeTypedArray(programs, 0);
                    boolean _status = remote.transact(TRANSACTION_onPresentFollowingProgramsChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onPresentFollowingProgramsChanged(channel, programs);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The array comes first and the timestamp after it. The receiver reads them in that
             * order as argument expressions.
             */
            public void onPresentProgramsChanged(Program[] programs, long queryTimestampSeconds) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(programs, 0);
                    _data.writeLong(queryTimestampSeconds);
                    boolean _status = remote.transact(TRANSACTION_onPresentProgramsChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onPresentProgramsChanged(programs, queryTimestampSeconds);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the channel with its null flag, then four arrays in a fixed order. Each array
             * has its own length prefix, so this code does not enforce equal lengths. Index i of
             * each array is meant to describe one table, and keeping them aligned is up to the
             * caller.
             */
            public void onEitTablesVersionsUpdated(Channel channel, int[] tablesIds, int[] versions, 
                                                   long[] startTimesInSeconds, long[] endTimesInSeconds) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (channel != null)
                    {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // Each writeIntArray and writeLongArray writes a length, with -1 for null. The
                    // receiver's matching create call returns null in that case.
                    _data.writeIntArray(tablesIds);
                    _data.writeIntArray(versions);
                    _data.writeLongArray(startTimesInSeconds);
                    _data.writeLongArray(endTimesInSeconds);
                    boolean _status = remote.transact(TRANSACTION_onEitTablesVersionsUpdated, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onEitTablesVersionsUpdated(channel, tablesIds, versions, startTimesInSeconds, endTimesInSeconds);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            /**
             * Sends only the ratings array. A null array arrives as null, and an empty array
             * arrives as a zero-length array.
             */
            public void onParentalRatingChanged(String[] ratings) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringArray writes a length prefix and then each string.
                    // createStringArray on the receiving side reverses this.
                    _data.writeStringArray(ratings);
                    boolean _status = remote.transact(TRANSACTION_onParentalRatingChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onParentalRatingChanged(ratings);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy in the process and read through getDefaultImpl. Only the
             * one-time set in setDefaultImpl assigns it.
             */
            public static ITvMetadataTrackerHostClient defaultImpl;
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation, and each proxy method
         * checks for that null before falling back.
         */
        public static ITvMetadataTrackerHostClient getDefaultImpl() {
            return ITvMetadataTrackerHostClient.Stub.Proxy.defaultImpl;
        }

        /**
         * The first call with a non-null impl stores it and returns true. A null impl while
         * nothing is set returns false and changes nothing. Any call once a value is set throws,
         * even with null, so the fallback can be set at most once per process.
         */
        public static boolean setDefaultImpl(ITvMetadataTrackerHostClient impl) {
            if (Stub.Proxy.defaultImpl == null) {
                if (impl != null) {
                    Stub.Proxy.defaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        /**
         * Registers this object under DESCRIPTOR, so that asInterface in the same process finds it
         * through queryLocalInterface.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process gives the Stub itself, with no
         * parceling. Any other binder is wrapped in a new Proxy on each call.
         */
        public static ITvMetadataTrackerHostClient asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof ITvMetadataTrackerHostClient)
                return (ITvMetadataTrackerHostClient)iface;
            else
                return new Proxy(obj);
        }

        /**
         * A Stub is itself the Binder that receives transactions, so it returns this.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order its Proxy method wrote them, calls the
         * callback, and then writes writeNoException. If the callback throws, the no-exception
         * marker is skipped.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            // Answers a descriptor probe without enforceInterface, because such a request carries
            // no interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_onChannelsChanged:
                ChunkedTransactionData channelsData;
                // Rejects the transaction if the token written by the sender does not equal
                // DESCRIPTOR, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0)
                {
                    channelsData = ChunkedTransactionData.CREATOR.createFromParcel(data);
                } else
                {
                    channelsData = null;
                }
                onChannelsChanged(channelsData);
                reply.writeNoException();
                return true;

            case TRANSACTION_onChannelChanged:
                Channel channel;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0)
                {
                    channel = Channel.CREATOR.createFromParcel(data);
                } else
                {
                    channel = null;
                }
                // Java evaluates arguments left to right, so the success flag is read before the
                // error state, matching the write order.
                onChannelChanged(channel, data.readInt() != 0, data.readInt());
                reply.writeNoException();
                return true;

            case TRANSACTION_onTunerStateChanged:
                data.enforceInterface(DESCRIPTOR);
                // Left-to-right evaluation reads tunerState first and tunerError second.
                onTunerStateChanged(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;

            case TRANSACTION_onProgramsChanged:
                ChunkedTransactionData programsData;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0)
                {
                    programsData = ChunkedTransactionData.CREATOR.createFromParcel(data);
                } else
                {
                    programsData = null;
                }
                // The first long read is the range start and the second is the range end, both
                // after the optional data object.
                onProgramsChanged(programsData, data.readLong(), data.readLong());
                reply.writeNoException();
                return true;

            case TRANSACTION_onProgramChanged:
                Channel programChannel;
                Program program;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0)
                {
                    programChannel = Channel.CREATOR.createFromParcel(data);
                } else
                {
                    programChannel = null;
                }
                // The program's own null flag follows the channel's fields, or follows the
                // channel's 0 flag when the channel was null.
                if (data.readInt() != 0)
                {
                    program = Program.CREATOR.createFromParcel(data);
                } else
                {
                    program = null;
                }
                onProgramChanged(programChannel, program);
                reply.writeNoException();
                return true;

            case TRANSACTION_onPresentFollowingProgramsChanged:
                // The token is checked here before the local is declared. This has the same effect
                // as in the other cases, because nothing is read before it.
                data.enforceInterface(DESCRIPTOR);
                Channel presentFollowingChannel;
                if (data.readInt() != 0)
                {
                    presentFollowingChannel = Channel.CREATOR.createFromParcel(data);
                } else
                {
                    presentFollowingChannel = null;
                }
                onPresentFollowingProgramsChanged(presentFollowingChannel, data.createTypedArray(Program.CREATOR));
                reply.writeNoException();
                return true;

            case TRANSACTION_onPresentProgramsChanged:
                data.enforceInterface(DESCRIPTOR);
                // The array must be read before the long, because the sender wrote the array
                // first.
                onPresentProgramsChanged(data.createTypedArray(Program.CREATOR), data.readLong());
                reply.writeNoException();
                return true;

            case TRANSACTION_onEitTablesVersionsUpdated:
                Channel eitChannel;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0)
                {
                    eitChannel = Channel.CREATOR.createFromParcel(data);
                } else
                {
                    eitChannel = null;
                }
                // The four arrays are read in the order tablesIds, versions, start times, end
                // times, as left-to-right argument evaluation requires.
                onEitTablesVersionsUpdated(eitChannel, data.createIntArray(), data.createIntArray(), data.createLongArray(), data.createLongArray());
                reply.writeNoException();
                return true;

            case TRANSACTION_onParentalRatingChanged:
                data.enforceInterface(DESCRIPTOR);
                onParentalRatingChanged(data.createStringArray());
                reply.writeNoException();
                return true;
            }
            // An unhandled code goes to Binder.onTransact. For a code that class does not handle
            // either, the false result becomes the false transact status that triggers the proxy's
            // fallback.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Notify client that channels change became in progress
     * @param[in] data transaction data object
     */
    void onChannelsChanged(ChunkedTransactionData data) throws RemoteException;

    /**
     * Notify client that currently tuned channel was changed
     * @param[in] channel new channel
     * @param[in] successful true if the channel change succeeded, false otherwise
     * @param[in] errorState error state of the channel change
     */
    void onChannelChanged(Channel channel, boolean successful, int errorState) throws RemoteException;


    /**
     * Notify client that active tuner state was changed
     * @param[in] tunerState new tuner state
     * @param[in] tunerError tuner error
     */
    void onTunerStateChanged(int tunerState, int tunerError) throws RemoteException;

    /**
     * Notify client that programs change became in progress.
     * @param[in] data transaction data object
     */
    void onProgramsChanged(ChunkedTransactionData data, long startTimeFromInSeconds, long startTimeToInSeconds) throws RemoteException;

    /**
     * Notify client that program was changed
     * @param[in] channel program's channel
     * @param[in] program new program
     */
    void onProgramChanged(Channel channel, Program program) throws RemoteException;

    /**
      * Notify client that present/following programs were changed
      * @param[in] channel requested channel object
      * @param[in] programs requested programs objects
      */
    void onPresentFollowingProgramsChanged(Channel channel, Program[] programs) throws RemoteException;

    /**
    * Notify client that present programs were changed
    * @param[in] programs requested programs
    * @param[in] queryTimestampSeconds query timestamp in seconds
    */
    void onPresentProgramsChanged(Program[] programs, long queryTimestampSeconds) throws RemoteException;

    /**
      * Notify client that EIT table version(s) changed for requested table(s)
      * @param[in] channel requested channel object
      * @param[in] tablesIds EIT table ids
      * @param[in] versions EIT table last actual versions
      * @param[in] startTimesInSeconds Information time interval starts for each table
      * @param[in] endTimesInSeconds Information time interval ends for each table
      */
    void onEitTablesVersionsUpdated(Channel channel, int[] tablesIds, int[] versions, long[] startTimesInSeconds, long[] endTimesInSeconds) throws RemoteException;
    
    /**
     * Notify client that parental rating was changed
     * @param[in] ratings - new parental ratings
     */
    void onParentalRatingChanged(String[] ratings) throws RemoteException;
}
