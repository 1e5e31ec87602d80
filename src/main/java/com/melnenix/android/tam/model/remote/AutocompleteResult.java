/*
 * Holds one autocomplete suggestion, read by Gson from a remote response: an id, a name, a type, a
 * city and a coordinate pair, all exposed read-only through getters.
 */
package com.melnenix.android.tam.model.remote;

import com.google.gson.annotations.SerializedName;

public class AutocompleteResult
{
    private long id;
    private String name;
    private String type;
    private String city;
    private double lat;
    /**
     * The JSON key "long" is mapped by hand because long is a Java keyword and can't be a field
     * name.
     */
    @SerializedName(value = "long")
    private double lon;

    public AutocompleteResult()
    {
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getCity()
    {
        return city;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLon()
    {
        return lon;
    }

    /**
     * Prints id, name, type and city for logging; lat and lon are left out.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("AutocompleteResult{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
