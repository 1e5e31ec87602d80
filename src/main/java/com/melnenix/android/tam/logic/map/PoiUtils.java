package com.melnenix.android.tam.logic.map;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.model.Poi;

/**
 * Poi helper methods
 */
public class PoiUtils {

    /**
     * Maps a place type and the POI search name to a POI subtype
     * @param sType place type
     * @param objPoi POI object
     */
    public static String getPoiSubtype(String sType, final Poi objPoi)
    {
        // A null type throws NullPointerException from the switch on a String.
        switch ( sType )
        {
            case "AUTO":
                // Matching is case-insensitive because the search name is lowercased first.
                final String sSearchNameAuto = objPoi.getSearchName().toLowerCase();

                if (sSearchNameAuto.contains("payant"))
                {
                    return "POI_SUBTYPE_CAR_TOLL";
                }
                else
                {
                    return "POI_SUBTYPE_CAR_FREE";
                }

            case "VELO":


                // VELOPARC
                final String sSearchNameVelopark = objPoi.getSearchName().toLowerCase();

                // Any bike place whose name lacks "veloparc" is treated as a velostation.
                if (sSearchNameVelopark.contains("veloparc"))
                {
                    return "POI_SUBTYPE_BIKE_VELOPARC";
                }

                // VELOSTATION
                else
                {
                    return "POI_SUBTYPE_BIKE_VELOSTATION";
                }

            default:
                // Types other than "AUTO" and "VELO" get an unsupported subtype instead of
                // failing.
                Logger.w("No subtype for type %s", sType);
                return "POI_SUBTYPE_UNSUPPORTED";
        }
    }
}
