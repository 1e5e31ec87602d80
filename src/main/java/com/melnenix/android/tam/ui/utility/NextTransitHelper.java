package com.melnenix.android.tam.ui.utility;

import com.melnenix.android.tam.model.remote.NextPassingTime;
import com.melnenix.android.tam.ui.widget.NextTransit;

import java.util.Collections;
import java.util.List;

/**
 * Helper class that allows to bind lists of {@link NextPassingTime} onto a {@link NextTransit}.
 */
public class NextTransitHelper {

    /**
     * Fills a NextTransit view with a list of passing times.
     */
    public static void populateTransit(NextTransit nextTransit, List<NextPassingTime> passingTimeList) {
        String firstPassTime = null;
        String secondPassTime = null;

        // Null or empty lists leave both passages null, so the view is cleared.
        if (null != passingTimeList && 0 != passingTimeList.size()) {
            // Sorts the caller's list in place by NextPassingTime's natural order; the first two
            // entries are shown.
            Collections.sort(passingTimeList);

            firstPassTime = passingTimeList.get(0).getPassingTime();
            if (passingTimeList.size() > 1)
                secondPassTime = passingTimeList.get(1).getPassingTime();
        }

        // Clean-up values (removing spaces)
        if (null != firstPassTime) firstPassTime = firstPassTime.trim();
        if (null != secondPassTime) secondPassTime = secondPassTime.trim();

        // Both passages are set before updatePassages so the view refreshes once with both.
        nextTransit.setFirstPassage(firstPassTime);
        nextTransit.setSecondPassage(secondPassTime);
        nextTransit.updatePassages();
    }

}
