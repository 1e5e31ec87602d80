/*
 * Holds a timetable for a stop: the minutes of each passage grouped by hour, plus the list of
 * direction names. getMinutesByHour turns the map that Gson fills into an Android SparseArray
 * keyed by hour.
 */
package com.melnenix.android.tam.model.remote;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Schedule
{
    /**
     * Starts empty so that a schedule without hours produces an empty SparseArray rather than
     * failing on a null map.
     */
    private Map<Integer, List<Minute>> hours = Collections.emptyMap();
    private List<Object> stopHour = Collections.emptyList();
    private List<String> directions = Collections.emptyList();

    public Schedule()
    {
    }

    public List<String> getDirections()
    {
        return this.directions;
    }

    /**
     * Builds a fresh SparseArray on each call, copying each hour's list so callers can't change
     * the parsed data through it.
     */
    public SparseArray<List<Minute>> getMinutesByHour()
    {
        SparseArray<List<Minute>> minutes = new SparseArray<List<Minute>>();
        for (Map.Entry<Integer, List<Minute>> entry : hours.entrySet())
        {
            final List<Minute> srcValues = entry.getValue();
            // Hours with no passages are left out, so for a given hour the result holds either a
            // non-empty list or nothing.
            if (srcValues.isEmpty())
            {
                continue;
            }

            final List<Minute> minuteList = new ArrayList<Minute>(srcValues.size());
            for (Minute m : srcValues)
            {
                minuteList.add(m);
            }
            // SparseArray.append is fastest when keys arrive in ascending order and falls back to
            // an ordinary insert otherwise, so the result is keyed by hour whatever order the map
            // gives.
            minutes.append(entry.getKey(), minuteList);
        }
        return minutes;
    }

    /**
     * One passage in the timetable: the minute within its hour and an int terminus value taken as
     * is from the response.
     */
    public static class Minute
    {
        private int minute;
        private int terminus;

        public Minute()
        {
        }

        public int getMinute()
        {
            return minute;
        }

        public int getTerminus()
        {
            return terminus;
        }
    }
}
