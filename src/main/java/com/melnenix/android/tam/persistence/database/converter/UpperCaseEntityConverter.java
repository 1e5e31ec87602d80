/*
 * Extends Cupboard's reflective converter only to replace the table name: the simple class name
 * with an underscore inserted before each later capital letter.
 */
package com.melnenix.android.tam.persistence.database.converter;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.ReflectiveEntityConverter;

class UpperCaseEntityConverter<T> extends ReflectiveEntityConverter<T> {

    final String tableName;

    public UpperCaseEntityConverter(Cupboard cupboard, Class<T> type) {
        super(cupboard, type);

        // Computed once, because getTable is asked for repeatedly.
        tableName = tableNameFor(type);
    }

    @Override
    public String getTable() {
        return tableName;
    }

    // Inserts an underscore before every upper-case letter except the first one
    private String tableNameFor(Class type) {
        // Only ASCII 'A' to 'Z' count as boundaries, so digits, lower-case and other capitals pass
        // through unchanged; for DirectionWithStop the loop yields "Direction_With_Stop".
        final char boundaries[] = {'A', 'Z'};

        final String name = type.getSimpleName();
        final StringBuilder builder = new StringBuilder(name.length());

        for (int i = 0; i < name.length(); i++) {
            final char chr = name.charAt(i);

            if (i > 0 && chr >= boundaries[0] && chr <= boundaries[1]) {
                builder.append('_');
            }

            builder.append(chr);
        }

        return builder.toString();
    }

}
