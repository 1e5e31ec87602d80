/*
 * Holds one upcoming passage at a stop and orders passages by hour and minute, treating hours just
 * after midnight as later than those of the evening before.
 */
package com.melnenix.android.tam.model.remote;

public class NextPassingTime
        implements Comparable<NextPassingTime>
{
    private int passingHour;
    private int passingMinute;
    /**
     * Returned by getPassingTime, which gives this text rather than the hour and minute.
     */
    private String waitingTime;

    @Override
    public int compareTo(NextPassingTime other)
    {
        return compareTimes(other);
    }

    public String getPassingTime()
    {
        return waitingTime;
    }

    public int compareTimes(NextPassingTime other)
    {
        // Hours are compared after normalizeHour: for 23:50 against 00:10, 23 is compared with 24,
        // so 23:50 sorts first.
        int result = normalizeHour(passingHour) - normalizeHour(other.passingHour);
        if (result == 0)
        {
            result = passingMinute - other.passingMinute;
        }
        return result;
    }

    private int normalizeHour(int hour)
    {
        // Hours 0, 1 and 2 become 24, 25 and 26; from 3 on the hour is kept as is.
        if (hour < 3)
        {
            // consider that after midnight is the following day
            hour += 24;
        }
        return hour;
    }
}
