/*
 * Makes Cupboard build every entity converter as an UpperCaseEntityConverter, so each table name
 * derives from the entity's simple class name.
 */
package com.melnenix.android.tam.persistence.database.converter;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.EntityConverterFactory;

public class TamEntityConverterFactory implements EntityConverterFactory {

    @Override
    public <T> EntityConverter<T> create(Cupboard cupboard, Class<T> type) {
        return new UpperCaseEntityConverter<>(cupboard, type);
    }

}
