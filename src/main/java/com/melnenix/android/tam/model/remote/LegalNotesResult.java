/*
 * Holds the text content of a legal notes response read by Gson.
 */
package com.melnenix.android.tam.model.remote;

public class LegalNotesResult
{
    private String content;

    public String getContent()
    {
        return content;
    }
}
