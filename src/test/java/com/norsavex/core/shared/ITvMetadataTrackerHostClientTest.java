/*
 * Checks that every notification of ITvMetadataTrackerHostClient survives a round trip through a
 * parcel. setUp wraps a RecordingClient in a RemoteBinder and asks Stub.asInterface for it, which
 * yields a Proxy. Each call on that Proxy is parceled, passed through the RemoteBinder to the
 * Stub, unparceled and handed to the client, which keeps only the last call's name and arguments.
 * The received values are fresh copies, so the helpers compare fields rather than objects. Further
 * tests cover the local shortcut, the static default implementation and the interface token check.
 */
package com.norsavex.core.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every job goes as between two processes: the service calls the Proxy that Stub.asInterface
 * returns for the client's binder as another process sees it, and the client Stub records what
 * arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ITvMetadataTrackerHostClientTest
{
    /**
     * The client: records the name and the arguments of the last notification that arrived.
     */
    static class RecordingClient extends ITvMetadataTrackerHostClient.Stub
    {
        /**
         * Name of the last notification, or null until one arrives, which the token test relies
         * on.
         */
        String method;
        /**
         * Arguments of that notification in call order, with primitives boxed, so an int arrives
         * as an Integer.
         */
        Object[] args;

        private void record(String name, Object... values)
        {
            method = name;
            args = values;
        }

        public void onChannelsChanged(ChunkedTransactionData data)
        {
            record("onChannelsChanged", data);
        }

        public void onChannelChanged(Channel channel, boolean successful, int errorState)
        {
            record("onChannelChanged", channel, successful, errorState);
        }

        public void onTunerStateChanged(int tunerState, int tunerError)
        {
            record("onTunerStateChanged", tunerState, tunerError);
        }

        public void onProgramsChanged(ChunkedTransactionData data, long startTimeFromInSeconds, long startTimeToInSeconds)
        {
            record("onProgramsChanged", data, startTimeFromInSeconds, startTimeToInSeconds);
        }

        public void onProgramChanged(Channel channel, Program program)
        {
            record("onProgramChanged", channel, program);
        }

        public void onPresentFollowingProgramsChanged(Channel channel, Program[] programs)
        {
            record("onPresentFollowingProgramsChanged", channel, programs);
        }

        public void onPresentProgramsChanged(Program[] programs, long queryTimestampSeconds)
        {
            record("onPresentProgramsChanged", programs, queryTimestampSeconds);
        }

        public void onEitTablesVersionsUpdated(Channel channel, int[] tablesIds, int[] versions,
                                               long[] startTimesInSeconds, long[] endTimesInSeconds)
        {
            record("onEitTablesVersionsUpdated", channel, tablesIds, versions, startTimesInSeconds, endTimesInSeconds);
        }

        public void onParentalRatingChanged(String[] ratings)
        {
            // The cast makes the array a single varargs element; without it the String[] itself
            // would become args, and args[0] would be the first rating instead of the array.
            record("onParentalRatingChanged", (Object) ratings);
        }
    }

    /**
     * The client's binder as another process sees it: no local interface, each transaction handed
     * on to the Stub, and an exception written into the reply as the binder runtime does.
     */
    static class RemoteBinder extends Binder
    {
        private final Binder target;

        RemoteBinder(Binder target)
        {
            this.target = target;
        }

        /**
         * This Binder never attaches an interface, so asInterface finds no local object and
         * returns a Proxy, and every call really goes through transact and parcels.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            try
            {
                return target.transact(code, data, reply, flags);
            } catch (RuntimeException e)
            {
                // A runtime exception from the Stub, such as the SecurityException of a wrong
                // interface token, goes into the reply; returning true tells the caller that the
                // transaction was handled, so it reads the reply and readException rethrows it.
                reply.writeException(e);
                return true;
            }
        }
    }

    private RecordingClient client;
    private RemoteBinder remote;
    private ITvMetadataTrackerHostClient service;

    @Before
    public void setUp()
    {
        client = new RecordingClient();
        remote = new RemoteBinder(client);
        // The Proxy for the remote binder, which every test except the local and default ones
        // sends through.
        service = ITvMetadataTrackerHostClient.Stub.asInterface(remote);
    }

    /**
     * Channel does not override equals and the received object is a new instance, so the fields
     * are compared one by one.
     */
    private static void assertChannel(Channel expected, Object actual)
    {
        Channel channel = (Channel) actual;
        assertEquals(expected.getId(), channel.getId());
        assertEquals(expected.getName(), channel.getName());
    }

    private static void assertProgram(Program expected, Program actual)
    {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getStartTimeInSeconds(), actual.getStartTimeInSeconds());
        assertEquals(expected.getEndTimeInSeconds(), actual.getEndTimeInSeconds());
    }

    private static void assertTransaction(ChunkedTransactionData expected, Object actual)
    {
        ChunkedTransactionData data = (ChunkedTransactionData) actual;
        assertEquals(expected.getTransactionId(), data.getTransactionId());
        assertEquals(expected.getChunksCount(), data.getChunksCount());
    }

    @Test
    public void channelEventsArrive() throws RemoteException
    {
        ChunkedTransactionData data = new ChunkedTransactionData(41, 3);
        service.onChannelsChanged(data);
        assertEquals("onChannelsChanged", client.method);
        assertTransaction(data, client.args[0]);

        Channel channel = new Channel(7, "News 24");
        service.onChannelChanged(channel, true, 5);
        assertEquals("onChannelChanged", client.method);
        assertChannel(channel, client.args[0]);
        assertEquals(true, client.args[1]);
        assertEquals(5, client.args[2]);

        // A null parcelable comes through as null rather than as an empty object.
        service.onChannelsChanged(null);
        assertNull(client.args[0]);
        service.onChannelChanged(null, false, 2);
        // The boxed values show that false and 2 kept their places after a null first argument.
        assertArrayEquals(new Object[] {null, false, 2}, client.args);
    }

    @Test
    public void tunerStateArrivesBeforeError() throws RemoteException
    {
        service.onTunerStateChanged(4, 17);
        assertEquals("onTunerStateChanged", client.method);
        // The distinct values 4 and 17 would reveal a swapped state and error, which equal values
        // would hide.
        assertArrayEquals(new Object[] {4, 17}, client.args);
    }

    @Test
    public void programEventsArrive() throws RemoteException
    {
        Channel channel = new Channel(12, "Sport");
        // Present runs 5,400 seconds, and following starts exactly where it ends, at
        // 1_700_005_400.
        Program present = new Program(100, "Match", 1_700_000_000L, 1_700_005_400L);
        Program following = new Program(101, "Highlights", 1_700_005_400L, 1_700_007_200L);

        ChunkedTransactionData data = new ChunkedTransactionData(9, 2);
        // The range spans 86,400 seconds, and both longs must keep their full 64-bit values
        // through the parcel.
        service.onProgramsChanged(data, 1_700_000_000L, 1_700_086_400L);
        assertEquals("onProgramsChanged", client.method);
        assertTransaction(data, client.args[0]);
        assertEquals(1_700_000_000L, client.args[1]);
        assertEquals(1_700_086_400L, client.args[2]);

        service.onProgramChanged(channel, present);
        assertEquals("onProgramChanged", client.method);
        assertChannel(channel, client.args[0]);
        assertProgram(present, (Program) client.args[1]);

        service.onPresentFollowingProgramsChanged(channel, new Program[] {present, following});
        assertEquals("onPresentFollowingProgramsChanged", client.method);
        assertChannel(channel, client.args[0]);
        Program[] programs = (Program[]) client.args[1];
        // Both length and order are checked, so a dropped or reordered element fails.
        assertEquals(2, programs.length);
        assertProgram(present, programs[0]);
        assertProgram(following, programs[1]);

        service.onPresentProgramsChanged(new Program[] {following}, 1_700_006_000L);
        assertEquals("onPresentProgramsChanged", client.method);
        programs = (Program[]) client.args[0];
        assertEquals(1, programs.length);
        assertProgram(following, programs[0]);
        assertEquals(1_700_006_000L, client.args[1]);

        service.onProgramChanged(channel, null);
        assertChannel(channel, client.args[0]);
        assertNull(client.args[1]);
        service.onPresentProgramsChanged(null, 5L);
        assertArrayEquals(new Object[] {null, 5L}, client.args);
    }

    @Test
    public void eitArraysArriveInPlace() throws RemoteException
    {
        Channel channel = new Channel(3, "Movies");
        // Each array holds distinct values, so if two int arrays or two long arrays were exchanged
        // in transit the comparisons would fail.
        int[] tableIds = {0x4E, 0x50, 0x51};
        int[] versions = {1, 7, 30};
        long[] starts = {1_000L, 2_000L, 3_000L};
        long[] ends = {1_500L, 2_500L, 3_500L};
        service.onEitTablesVersionsUpdated(channel, tableIds, versions, starts, ends);
        assertEquals("onEitTablesVersionsUpdated", client.method);
        assertChannel(channel, client.args[0]);
        assertArrayEquals(tableIds, (int[]) client.args[1]);
        assertArrayEquals(versions, (int[]) client.args[2]);
        assertArrayEquals(starts, (long[]) client.args[3]);
        assertArrayEquals(ends, (long[]) client.args[4]);
    }

    @Test
    public void parentalRatingsArrive() throws RemoteException
    {
        // A null element inside the array must survive alongside the non-null ones.
        service.onParentalRatingChanged(new String[] {"PG", null, "18+"});
        assertEquals("onParentalRatingChanged", client.method);
        assertArrayEquals(new String[] {"PG", null, "18+"}, (String[]) client.args[0]);

        service.onParentalRatingChanged(null);
        assertNull(client.args[0]);
    }

    @Test
    public void localBinderYieldsTheStubItself() throws RemoteException
    {
        ITvMetadataTrackerHostClient local = ITvMetadataTrackerHostClient.Stub.asInterface(client);
        // For the Stub's own binder, asInterface returns the Stub itself, so no parceling happens
        // and the client receives the very objects passed in, which assertSame proves.
        assertSame(client, local);
        Channel channel = new Channel(1, "Local");
        Program program = new Program(2, "Same object", 0L, 60L);
        local.onProgramChanged(channel, program);
        assertSame(channel, client.args[0]);
        assertSame(program, client.args[1]);

        assertNull(ITvMetadataTrackerHostClient.Stub.asInterface(null));
    }

    @Test
    public void unhandledCallReachesDefaultImplementation() throws RemoteException
    {
        // A plain Binder handles no transaction code, so a call through this Proxy is served by no
        // Stub and, as the assertions show, goes to the default implementation once one is set.
        ITvMetadataTrackerHostClient unhandled = ITvMetadataTrackerHostClient.Stub.asInterface(new Binder());
        // Setting null is refused with false and leaves no default in place.
        assertFalse(ITvMetadataTrackerHostClient.Stub.setDefaultImpl(null));
        assertNull(ITvMetadataTrackerHostClient.Stub.getDefaultImpl());

        RecordingClient fallback = new RecordingClient();
        assertTrue(ITvMetadataTrackerHostClient.Stub.setDefaultImpl(fallback));
        unhandled.onTunerStateChanged(1, 2);
        assertEquals("onTunerStateChanged", fallback.method);
        assertArrayEquals(new Object[] {1, 2}, fallback.args);

        // Once a default is set, a second attempt throws instead of replacing it.
        assertThrows(IllegalStateException.class,
                () -> ITvMetadataTrackerHostClient.Stub.setDefaultImpl(new ITvMetadataTrackerHostClient.Default()));
    }

    @Test
    public void interfaceIdentityIsChecked() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // The interface query is answered with the Stub's descriptor string in the reply.
            assertTrue(remote.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
            assertEquals(ITvMetadataTrackerHostClient.DESCRIPTOR, reply.readString());
        } finally
        {
            // Parcels come from a pool and are returned here even when an assertion fails.
            reply.recycle();
            data.recycle();
        }

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try
        {
            // A foreign token makes the Stub throw SecurityException, so the client is never
            // called and method stays null.
            data.writeInterfaceToken("com.example.OtherInterface");
            data.writeInt(1);
            data.writeInt(2);
            remote.transact(ITvMetadataTrackerHostClient.Stub.TRANSACTION_onTunerStateChanged, data, reply, 0);
            assertThrows(SecurityException.class, reply::readException);
            assertNull(client.method);
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
