/*
 * Shows each of the nine notifications travelling from the tracker service's side to a client app.
 * run builds a PrintingClient, hides it behind an anonymous Binder with no local interface, and
 * takes the Proxy from Stub.asInterface. Every call is therefore parceled, forwarded to the
 * client's onTransact and unparceled before the client prints it. The test makes no assertions;
 * its value is the printed lines, one per call in the order sent.
 */
package com.norsavex.core.shared;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a client app's Stub receives the nine notifications that the tracker service, in
 * another process, sends through the Proxy. Run with mvn -B test -Dtest=TrackerClientExample.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerClientExample
{
    /**
     * The client app: prints each notification with the values that arrived.
     */
    static class PrintingClient extends ITvMetadataTrackerHostClient.Stub
    {
        /**
         * Formats a channel as its id and quoted name, for example channel 2 'Sport'.
         */
        private static String text(Channel channel)
        {
            return "channel " + channel.getId() + " '" + channel.getName() + "'";
        }

        private static String text(Program[] programs)
        {
            StringBuilder out = new StringBuilder("[");
            for (Program program : programs)
            {
                // A separator goes in only once the builder holds more than the opening bracket,
                // so two programs give [10 'Bulletin' 1700000000-1700001800, 11 'Weather'
                // 1700001800-1700002100] and an empty array gives [].
                out.append(out.length() > 1 ? ", " : "").append(program.getId()).append(" '").append(program.getName())
                        .append("' ").append(program.getStartTimeInSeconds()).append("-").append(program.getEndTimeInSeconds());
            }
            return out.append("]").toString();
        }

        private static String text(ChunkedTransactionData data)
        {
            // For instance, transaction 5 in 2 chunks.
            return "transaction " + data.getTransactionId() + " in " + data.getChunksCount() + " chunks";
        }

        public void onChannelsChanged(ChunkedTransactionData data)
        {
            System.out.println("onChannelsChanged: " + text(data));
        }

        public void onChannelChanged(Channel channel, boolean successful, int errorState)
        {
            System.out.println("onChannelChanged: " + text(channel) + ", successful " + successful + ", error state " + errorState);
        }

        public void onTunerStateChanged(int tunerState, int tunerError)
        {
            System.out.println("onTunerStateChanged: state " + tunerState + ", error " + tunerError);
        }

        public void onProgramsChanged(ChunkedTransactionData data, long startTimeFromInSeconds, long startTimeToInSeconds)
        {
            System.out.println("onProgramsChanged: " + text(data) + ", starts " + startTimeFromInSeconds + " to " + startTimeToInSeconds);
        }

        public void onProgramChanged(Channel channel, Program program)
        {
            // A single program is wrapped in a one-element array to reuse the list formatter, so
            // it prints as [20 'Match' 1700000000-1700005400].
            System.out.println("onProgramChanged: " + text(channel) + ", program " + text(new Program[] {program}));
        }

        public void onPresentFollowingProgramsChanged(Channel channel, Program[] programs)
        {
            System.out.println("onPresentFollowingProgramsChanged: " + text(channel) + ", programs " + text(programs));
        }

        public void onPresentProgramsChanged(Program[] programs, long queryTimestampSeconds)
        {
            System.out.println("onPresentProgramsChanged: programs " + text(programs) + " at " + queryTimestampSeconds);
        }

        public void onEitTablesVersionsUpdated(Channel channel, int[] tablesIds, int[] versions,
                                               long[] startTimesInSeconds, long[] endTimesInSeconds)
        {
            System.out.println("onEitTablesVersionsUpdated: " + text(channel) + ", tables " + Arrays.toString(tablesIds)
                    + ", versions " + Arrays.toString(versions) + ", starts " + Arrays.toString(startTimesInSeconds)
                    + ", ends " + Arrays.toString(endTimesInSeconds));
        }

        public void onParentalRatingChanged(String[] ratings)
        {
            // Arrays.toString prints each rating and writes null for a null array, so this line
            // never fails on missing ratings.
            System.out.println("onParentalRatingChanged: " + Arrays.toString(ratings));
        }
    }

    @Test
    public void run() throws RemoteException
    {
        final PrintingClient client = new PrintingClient();
        // The client's binder as the service's process sees it: no local interface, each
        // transaction handed on to the client.
        Binder remote = new Binder()
        {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
            {
                // Unlike the test's RemoteBinder, this Binder catches no exception, so anything
                // the client throws leaves transact directly.
                return client.onTransact(code, data, reply, flags);
            }
        };
        ITvMetadataTrackerHostClient service = ITvMetadataTrackerHostClient.Stub.asInterface(remote);

        Channel news = new Channel(1, "News");
        Channel sport = new Channel(2, "Sport");
        Program bulletin = new Program(10, "Bulletin", 1_700_000_000L, 1_700_001_800L);
        Program weather = new Program(11, "Weather", 1_700_001_800L, 1_700_002_100L);
        Program match = new Program(20, "Match", 1_700_000_000L, 1_700_005_400L);

        service.onChannelsChanged(new ChunkedTransactionData(5, 2));
        service.onChannelChanged(sport, true, 0);
        // Prints onTunerStateChanged: state 2, error 0.
        service.onTunerStateChanged(2, 0);
        // Prints onProgramsChanged: transaction 6 in 4 chunks, starts 1700000000 to 1700086400.
        service.onProgramsChanged(new ChunkedTransactionData(6, 4), 1_700_000_000L, 1_700_086_400L);
        service.onProgramChanged(sport, match);
        service.onPresentFollowingProgramsChanged(news, new Program[] {bulletin, weather});
        // Prints programs of two different channels together with the query time 1700000600.
        service.onPresentProgramsChanged(new Program[] {bulletin, match}, 1_700_000_600L);
        // The four arrays are parallel: index 0 pairs table 0x4E with version 3 and the times
        // 1700000000 to 1700086400.
        service.onEitTablesVersionsUpdated(news, new int[] {0x4E, 0x50}, new int[] {3, 8},
                new long[] {1_700_000_000L, 1_700_086_400L}, new long[] {1_700_086_400L, 1_700_172_800L});
        service.onParentalRatingChanged(new String[] {"PG", "12"});
    }
}
