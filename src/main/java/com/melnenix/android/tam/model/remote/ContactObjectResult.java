/*
 * Forms one node of a code and label tree, where each node may hold nested children of the same
 * type, read recursively by Gson.
 */
package com.melnenix.android.tam.model.remote;

import java.util.List;

public class ContactObjectResult
{
    private String code;
    private String label;
    private List<ContactObjectResult> children;

    public ContactObjectResult()
    {
    }

    public String getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * The only setter, so a caller can replace the label after parsing.
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    public List<ContactObjectResult> getChildren()
    {
        return children;
    }
}
