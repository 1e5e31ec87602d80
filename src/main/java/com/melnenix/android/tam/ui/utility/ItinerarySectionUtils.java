/*
 * Maps the travel modes "WALK", "BICYCLE" and "PRIVATE_VEHICLE" to drawable icons and formatted
 * strings for itinerary legs. The static methods need no instance, while the label methods read
 * strings through the Resources captured by the constructor. isKnownTravelMode accepts exactly the
 * three modes that getModeIconRes, getModeTitle and getModeDescriptionWithCount handle, so
 * checking it first avoids a zero icon or a null text; getModeDurationLabel instead treats every
 * non-walking mode alike. Every method switches on the mode string, so a null mode throws
 * NullPointerException.
 */
package com.melnenix.android.tam.ui.utility;

import android.content.Context;
import android.content.res.Resources;

import com.melnenix.android.tam.R;

/**
 * Utility class for itinerary sections (leg views).
 */
public class ItinerarySectionUtils {

    /**
     * Captured once so the instance methods can format strings without holding the context.
     */
    private final Resources resources;

    public ItinerarySectionUtils(Context context) {
        resources = context.getResources();
    }

    /**
     * Get a resource ID for icon matching the provided travel mode.
     */
    public static int getModeIconRes(String travelMode) {
        // Stays 0 for any unlisted mode, which is not a valid drawable id.
        int iconRes = 0;

        switch (travelMode) {
            case "WALK":
                iconRes = R.drawable.tam_ic_walk;
                break;
            case "BICYCLE":
                iconRes = R.drawable.tam_ic_bike;
                break;
            case "PRIVATE_VEHICLE":
                iconRes = R.drawable.tam_ic_car;
                break;
            default:
                break;
        }

        return iconRes;
    }

    /**
     * Tells whether the travel mode is known and can be represented.
     */
    public static boolean isKnownTravelMode(String travelMode) {
        switch (travelMode) {
            case "BICYCLE":
            case "WALK":
            case "PRIVATE_VEHICLE":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a label describing the duration travel by the provided mode.
     */
    public CharSequence getModeDurationLabel(String travelMode, int durationInMinutes) {
        switch (travelMode) {
            case "WALK":
                // Any duration under one minute, including zero or negative, uses the "_lt" text
                // without a number: WALK with 0 gives itinerary_duration_walking_lt, while WALK
                // with 5 gives itinerary_duration_walking formatted with 5.
                if (durationInMinutes >= 1)
                    return resources.getString(R.string.itinerary_duration_walking, durationInMinutes);
                else
                    return resources.getString(R.string.itinerary_duration_walking_lt);
            // Every other mode, including unknown ones, shares the biking/driving texts.
            default:
                if (durationInMinutes >= 1)
                    return resources.getString(R.string.itinerary_duration_biking_driving, durationInMinutes);
                else
                    return resources.getString(R.string.itinerary_duration_biking_driving_lt);
        }
    }

    /**
     * Gets the title for the provided mode.
     */
    public CharSequence getModeTitle(String travelMode, String destinationName) {
        switch(travelMode) {
            case "WALK":
                return resources.getString(R.string.itinerary_walk_section_title, destinationName);
            case "BICYCLE":
                return resources.getString(R.string.itinerary_bike_section_title, destinationName);
            case "PRIVATE_VEHICLE":
                return resources.getString(R.string.itinerary_car_section_title, destinationName);
            default:
                return null;
        }
    }

    /**
     * Gets the description for the provided mode.
     */
    public CharSequence getModeDescriptionWithCount(String travelMode, String destinationName, int durationInMinutes) {
        switch (travelMode) {
            case "WALK":
                // The duration is passed before the destination name as format arguments.
                return resources.getString(R.string.itinerary_walk_hint, durationInMinutes, destinationName);
            case "BICYCLE":
                return resources.getString(R.string.itinerary_bike_hint, durationInMinutes, destinationName);
            case "PRIVATE_VEHICLE":
                return resources.getString(R.string.itinerary_car_hint, durationInMinutes, destinationName);
            default:
                return null;
        }
    }

}
