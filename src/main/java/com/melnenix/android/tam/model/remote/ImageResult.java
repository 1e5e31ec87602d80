/*
 * Holds the single URL field of an image response read by Gson.
 */
package com.melnenix.android.tam.model.remote;

public class ImageResult
{
    private String url;

    public String getUrl()
    {
        return url;
    }
}
