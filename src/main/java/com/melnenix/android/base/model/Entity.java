package com.melnenix.android.base.model;

/**
 * Abstract class for entities, provide primary key.
 */
public abstract class Entity {
    protected Long _id;

    public Long getId() {
        return _id;
    }

    /**
     * The primary key, even where a subclass reports another id through getId().
     */
    public Long getRowId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    /**
     * Equality depends only on id and the exact class; two unsaved entities, both with null ids,
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entity entity = (Entity) o;
        return _id != null ? _id.equals(entity._id) : entity._id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals; setting the id changes the hash, so hashed collections go stale when it
        // changes.
        return _id != null ? _id.hashCode() : 0;
    }
}
