/*
 * Orders search results for display. Results are grouped first by Source ordinal. Within a group,
 * FAVORITE and HISTORY results go by descending use count, LOCAL ones by type, and REMOTE ones by
 * remote order alone. Remaining ties are broken by French collation of the name and then the city,
 * with MONTPELLIER ahead of other cities.
 */
package com.melnenix.android.tam.logic.search;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SearchResultNaturalComparator implements Comparator<SearchResult> {

    private static final Collator collator = Collator.getInstance(Locale.FRANCE);

    @Override
    public int compare(SearchResult x, SearchResult y) {
        return compareResults(x, y);
    }

    public int compareResults(SearchResult o1, SearchResult o2) {
        // Example: a FAVORITE result (ordinal 1) against a LOCAL one (ordinal 3) gives -2, so the
        // favorite comes first.
        int diff = o1.getSource().getOrdinal() - o2.getSource().getOrdinal();
        if (diff != 0) {
            return diff;
        }
        if (o1.getSource() == SearchResult.Source.FAVORITE || o1.getSource() == SearchResult.Source.HISTORY) {
            // The count difference is cast to int and negated, so higher counts sort first.
            // Example: counts 5 and 2 give 3, returned as -3.
            diff = (int) (o1.getUseCount() - o2.getUseCount());
            if (diff != 0) {
                return -1 * diff;
            }
        } else if (o1.getSource() == SearchResult.Source.LOCAL) {
            diff = o1.getType().getOrdinal() - o2.getType().getOrdinal();
            if (diff != 0) {
                return diff;
            }
        } else if (o1.getSource() == SearchResult.Source.REMOTE) {
            // REMOTE results keep the order they arrived in, with no name or city tiebreak.
            return o1.getRemoteOrder() - o2.getRemoteOrder();
        }
        int nameDiff = collator.compare(o1.getName(), o2.getName());
        if (nameDiff != 0) {
            return nameDiff;
        }
        if (o1.getCity() == null || o2.getCity() == null) {
            // A result with a city sorts before one without; two without a city are equal.
            return o1.getCity() == o2.getCity() ? 0 : o1.getCity() != null ? -1 : 1;
        } else {
            // Example: cities "Montpellier" and "Lattes" put the Montpellier result first. When
            // both or neither are Montpellier, the collator decides.
            boolean o1Montpellier = o1.getCity().equalsIgnoreCase("MONTPELLIER");
            boolean o2Montpellier = o2.getCity().equalsIgnoreCase("MONTPELLIER");
            if (o1Montpellier ^ o2Montpellier) {
                return o1Montpellier ? -1 : 1;
            } else {
                return collator.compare(o1.getCity(), o2.getCity());
            }
        }
    }
}
