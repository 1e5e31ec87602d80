/*
 * Runs the contact form against the stub server. The form loads a tree of subjects into three
 * spinners, and each lower list appears only when the row chosen above has children. Name, phone,
 * e-mail and subject are checked before sending, and the form finishes only after the server
 * accepts the message. Helpers open the form, fill the five text fields, pick spinner rows and
 * read their labels, calling waitFor between steps so queued work and replies can run. One test
 * points the server property at a dead port to see what the lists show when loading fails.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.model.remote.ContactObjectResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubApiServer;

/** The contact form: subjects from the server in three cascading lists, field checks, sending. */
public class ContactActivityTest extends AppTestCase {

    @Test
    public void drawerOpensTheFormWhoseThreeSubjectListsCascadeFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every activity the first launch started, so the next started activity read is the
        // one the contact item opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first-launch dialog
        }
        main.createNavigationRunnable(NavigationItems.contactItem).run();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the form receives what the drawer sent.
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // Subjects arrive from the server asynchronously; the first list becomes visible only once
        // they are loaded.
        waitFor(() -> contact.spinners.get(0).getVisibility() == View.VISIBLE);

        // Row 0 is a placeholder prompt, so real subjects start at position 1.
        assertEquals(Arrays.asList("Choisissez un objet", "Demande d'information", "Réclamation", "Application mobile",
                "Suggestion"), labels(contact, 0));
        assertEquals(View.GONE, contact.spinners.get(1).getVisibility());
        assertEquals(View.GONE, contact.spinners.get(2).getVisibility());
        // The first real subject has children, so choosing it shows the second list with its own
        // prompt.
        select(contact, 0, 1);
        assertEquals(Arrays.asList("Choisissez un sous-objet", "Horaires", "Tarifs"), labels(contact, 1));
        assertEquals(View.GONE, contact.spinners.get(2).getVisibility());
        select(contact, 1, 2);
        assertEquals(Arrays.asList("Choisissez une précision", "Abonnements", "Tickets"), labels(contact, 2));
        // Another first-level subject without children hides the lower lists.
        select(contact, 0, 4);
        assertEquals(View.GONE, contact.spinners.get(1).getVisibility());
        assertEquals(View.GONE, contact.spinners.get(2).getVisibility());
    }

    @Test
    public void emptyNameBadPhoneBadEmailOrNoSubjectAreRefused() throws Exception {
        ContactActivity contact = openForm();
        // Counting the server's messages first lets the end of the test check that none was added.
        int received = server.getContactMessages().size();
        // The empty last name, the phone with letters and this e-mail each fail, while the first
        // name passes.
        fill(contact, "", "Léa", "12ab", "lea@exemple", "Bonjour");
        select(contact, 0, 4);
        send(contact);

        assertEquals("Ce champ est obligatoire", error(contact.editLastName));
        assertNull(contact.editFirstName.getError());
        assertEquals("Numéro de téléphone incorrect", error(contact.editPhone));
        assertEquals("Adresse e-mail incorrecte", error(contact.editMail));
        assertEquals("Veuillez corriger les champs en erreur", ShadowToast.getTextOfLatestToast());

        // Good fields, but a subject that has sub-subjects and none of them chosen: the list to
        // choose from is marked.
        fill(contact, "Martin", "Léa", "0467000000", "lea@exemple.fr", "Bonjour");
        // Position 2 is a subject with sub-subjects, and the second list stays on its prompt row,
        // so the subject is incomplete.
        select(contact, 0, 2);
        // Clears the last toast so the assertion sees one from this send, not the earlier refusal
        // with the same text.
        ShadowToast.reset();
        send(contact);
        assertNull(contact.editLastName.getError());
        assertNull(contact.editMail.getError());
        assertEquals("Veuillez corriger les champs en erreur", ShadowToast.getTextOfLatestToast());
        // The incomplete subject is shown by turning the selected row of the second list red.
        assertEquals(contact.getResources().getColor(R.color.red),
                ((TextView) contact.spinners.get(1).getSelectedView()).getCurrentTextColor());

        // Lets pending work run before checking that no message reached the server and the form is
        // still open.
        waitFor(() -> true);
        assertEquals(received, server.getContactMessages().size());
        assertFalse(contact.isFinishing());
    }

    @Test
    public void goodFormIsSentAndRecordedByTheServer() throws Exception {
        ContactActivity contact = openForm();
        int received = server.getContactMessages().size();
        // Choosing Mrs gives the title Mme that the server records below.
        contact.findViewById(R.id.radioMrs).performClick();
        waitFor(() -> true);
        select(contact, 0, 1);
        select(contact, 1, 2);
        // The path 1, 2, 2 through the three lists gives the subject code asserted below.
        select(contact, 2, 2);
        // A message of blanks passes the form's check but the server refuses it: the form stays.
        fill(contact, "Martin", "Léa", "04 67 00 00 00", "lea@exemple.fr", "   ");
        send(contact);
        // A real pause gives the request time to reach the stub server and for its refusal to come
        // back.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(received, server.getContactMessages().size());
        // After the refusal, the count is unchanged and the form is still open, so the message can
        // be corrected and sent again.
        assertFalse(contact.isFinishing());

        contact.editComment.setText("Où acheter un ticket ?");
        send(contact);
        // The activity finishes only after the server has accepted the message.
        waitFor(contact::isFinishing);
        List<StubApiServer.ContactMessage> messages = server.getContactMessages();
        assertEquals(received + 1, messages.size());
        StubApiServer.ContactMessage message = messages.get(messages.size() - 1);
        assertEquals("Mme", message.title);
        assertEquals("Martin", message.lastName);
        assertEquals("Léa", message.firstName);
        assertEquals("04 67 00 00 00", message.phone);
        assertEquals("lea@exemple.fr", message.email);
        assertEquals("INFO-TAR-TIC", message.codeSubject);
        assertEquals("Où acheter un ticket ?", message.message);
        assertEquals("Votre message a bien été envoyé", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subjectsTheServerCannotGiveLeaveOnlyTheHiddenPlaceholder() throws Exception {
        // Saved so the finally block can restore the server address for later tests.
        String url = System.getProperty("tam.server");
        // Nothing listens there: the subjects cannot be loaded.
        System.setProperty("tam.server", "http://127.0.0.1:1");
        try {
            ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
            Thread.sleep(500);
            waitFor(() -> true);
            for (Spinner spinner : contact.spinners) {
                // Each list holds only its placeholder row and stays hidden.
                assertEquals(1, spinner.getAdapter().getCount());
                assertEquals(View.GONE, spinner.getVisibility());
            }
        } finally {
            System.setProperty("tam.server", url);
        }
    }

    private static ContactActivity openForm() throws Exception {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        waitFor(() -> contact.spinners.get(0).getVisibility() == View.VISIBLE);
        return contact;
    }

    /** Presses Send, then lets its debounced click be enabled again. */
    private static void send(ContactActivity contact) throws Exception {
        contact.findViewById(R.id.btnSend).performClick();
        waitFor(() -> true);
    }

    /**
     * Fields are set in the order last name, first name, phone, e-mail, comment, matching the
     * arguments.
     */
    private static void fill(ContactActivity contact, String lastName, String firstName, String phone, String mail,
                             String comment) {
        EditText[] fields = {contact.editLastName, contact.editFirstName, contact.editPhone, contact.editMail,
                contact.editComment};
        String[] values = {lastName, firstName, phone, mail, comment};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
    }

    /** Chooses a row of a subject list, as the user does, and lets the lists below follow. */
    private static void select(ContactActivity contact, int list, int position) throws Exception {
        Spinner spinner = contact.spinners.get(list);
        // Asserting visibility first keeps a test from choosing in a list the user could not see.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(position);
        waitFor(() -> true);
    }

    private static List<String> labels(ContactActivity contact, int list) {
        Spinner spinner = contact.spinners.get(list);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Adapter items are ContactObjectResult, and their labels are the text shown in each
            // row.
            labels.add(((ContactObjectResult) spinner.getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    private static String error(TextView field) {
        // Returns the error text or null, so assertions can compare plain strings.
        return field.getError() == null ? null : field.getError().toString();
    }
}
