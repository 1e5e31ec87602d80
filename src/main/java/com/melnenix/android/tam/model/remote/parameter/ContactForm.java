/*
 * Immutable payload for a contact request. Gson writes its seven string fields under their own
 * field names, and the three @SerializedName annotations give the same keys the fields already
 * have, so renaming one of those Java fields leaves its JSON key unchanged.
 */
package com.melnenix.android.tam.model.remote.parameter;

import com.google.gson.annotations.SerializedName;

public class ContactForm {

    private final String title;

    @SerializedName("lastName")
    private final String lastName;

    @SerializedName("firstName")
    private final String firstName;

    private final String phone;

    private final String email;

    @SerializedName("codeSubject")
    private final String codeSubject;

    private final String message;

    public ContactForm(String title, String lastName, String firstName, String phone, String email, String codeSubject, String message) {
        this.title = title;
        this.lastName = lastName;
        this.firstName = firstName;
        this.phone = phone;
        this.email = email;
        this.codeSubject = codeSubject;
        this.message = message;
    }
}
