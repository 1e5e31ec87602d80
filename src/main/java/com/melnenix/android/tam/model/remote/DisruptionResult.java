/*
 * Holds one service disruption with its date range, title, description and affected directions,
 * read by Gson and passed between Android components as a Parcelable. formatDates turns the two
 * dates into a localized sentence, falling back to "?" for any date it can't format. writeToParcel
 * and the Parcel constructor must read and write the fields in the same order: start, end, title,
 * directions, description.
 */
package com.melnenix.android.tam.model.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.remote.retrofit.DirectionAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DisruptionResult
        implements Parcelable
{
    private Date startDate;
    private Date endDate;
    private String title;
    /**
     * Parsed by DirectionAdapter rather than Gson's default handling; the initial empty list means
     * a result sent without directions still has a non-null list.
     */
    @JsonAdapter(DirectionAdapter.class)
    private List<DirectionForTam> directions = new ArrayList<>();
    private String description;

    public DisruptionResult()
    {
    }

    /**
     * Uses a long month name in the given locale, so a start in March gives something like "05
     * March 2024" in English.
     */
    public String formatDates(final Context context,
                              final Locale locale)
    {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", locale);

        String sStart;
        try
        {
            sStart = dateFormat.format(getStartDate());
        }
        catch (Exception e)
        {
            Logger.e("Can't format start date", e);
            // A failing date, such as a null one, doesn't abort the call; it shows as "?" and the
            // other date is still formatted.
            sStart = "?";
        }

        String sEnd;
        try
        {
            sEnd = dateFormat.format(getEndDate());
        }
        catch (Exception e)
        {
            Logger.e("Can't format end date", e);
            sEnd = "?";
        }

        // string resource taking the start and end dates
        return context.getString(2131820650, sStart, sEnd);
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }
    
    public List<DirectionForTam> getDirections() {
        return directions;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Dates travel as epoch milliseconds, with -1 marking null; the constructor maps -1 back
        // to null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeString(this.title);

        // Each direction is written as its integer value; a result sent without directions has none.
        List<Integer> directionValues = new ArrayList<>(directions.size());
        for (DirectionForTam direction : directions)
        {
            directionValues.add(direction.getValue());
        }
        dest.writeList(directionValues);

        dest.writeString(this.description);
    }

    protected DisruptionResult(Parcel in)
    {
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.title = in.readString();
        // Directions are rebuilt from their integer values through DirectionForTam.fromValue,
        // mirroring writeToParcel.
        this.directions = new ArrayList<>();
        List<Integer> directionValues = new ArrayList<>();
        in.readList(directionValues, List.class.getClassLoader());
        for(Integer direction : directionValues) {
            directions.add(DirectionForTam.fromValue(direction));
        }

        this.description = in.readString();
    }

    public static final Parcelable.Creator<DisruptionResult> CREATOR = new Parcelable.Creator<DisruptionResult>()
    {
        @Override
        public DisruptionResult createFromParcel(Parcel source)
        {
            return new DisruptionResult(source);
        }

        @Override
        public DisruptionResult[] newArray(int size)
        {
            return new DisruptionResult[size];
        }
    };
}
