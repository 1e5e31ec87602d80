/*
 * Wraps the top-level list of contact tree nodes found under the "objects" key.
 */
package com.melnenix.android.tam.model.remote;

import java.util.List;

public class ContactObjectRootResult
{
    private List<ContactObjectResult> objects;

    public ContactObjectRootResult()
    {
    }

    public List<ContactObjectResult> getObjects()
    {
        return objects;
    }
}
