/*
 * Base for persisted favorites. Only the favorite type and the id inherited from Entity are stored
 * as columns. The two display strings and the typed extra data are marked @Ignore, so they must be
 * filled in after loading. Subclasses set extra data through setExtraDatas overrides that also
 * refresh the display strings.
 */
package com.melnenix.android.tam.model.favorites;

import com.melnenix.android.base.model.Entity;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public abstract class Favorite<T> extends Entity implements FavoriteProxy {

    @Column(value = "favorite_type")
    private int favoriteType;

    @Ignore
    protected String firstDisplayString;

    @Ignore
    protected String secondDisplayString;

    /**
     * Typed payload that each subclass resolves from its stored ids; it stays null until
     * setExtraDatas is called.
     */
    @Ignore
    protected T extraDatas;

    @Override
    public int getFavoriteType() {
        return favoriteType;
    }

    @Override
    public String getFirstDisplayString() {
        return firstDisplayString;
    }

    @Override
    public String getSecondDisplayString() {
        return secondDisplayString;
    }

    @Override
    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setExtraDatas(T extraDatas) {
        this.extraDatas = extraDatas;
    }

    public T getExtraDatas() {
        return extraDatas;
    }

    public Favorite() {
    }

    public Favorite(int favoriteType, String firstDisplayName, String secondDisplayName) {
        this.favoriteType = favoriteType;
        firstDisplayString = firstDisplayName;
        secondDisplayString = secondDisplayName;
    }

    /**
     * Two favorites are equal only when they have the same concrete class, pass Entity's equals
     * and have equal _id values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Favorite<?> favorite = (Favorite<?>) o;

        return _id.equals(favorite._id);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
