/*
 * Collects a contact message made of a civility choice, validated name, phone, mail and comment
 * fields, and a subject picked through three cascading spinners whose items come from the remote
 * service. Picking an item in one spinner refills the next level with its children and records the
 * item's code in selectedCode. onSendClick requires that code before it builds a ContactForm and
 * posts it, and the screen closes on success. onCreate must run view injection and initSpinners
 * before the remote objects arrive, because fillSpinner reads both the spinners and the
 * placeholder lists.
 */
package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.model.remote.ContactObjectResult;
import com.melnenix.android.tam.model.remote.ContactObjectRootResult;
import com.melnenix.android.tam.model.remote.parameter.ContactForm;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.adapter.ContactObjectAdapter;
import com.melnenix.android.tam.ui.validator.EmailValidator;
import com.melnenix.android.tam.ui.validator.NotEmptyValidator;
import com.melnenix.android.tam.ui.validator.PhoneValidator;
import com.melnenix.android.tam.ui.validator.TextValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactActivity extends BaseActivity {

    @Inject
    TamService tamService;
    Toolbar toolbar;
    List<Spinner> spinners;
    EditText editLastName;
    EditText editFirstName;
    EditText editPhone;
    EditText editMail;
    EditText editComment;
    /**
     * Each of these placeholder lists holds a single item, which fillSpinner puts at the top of
     * the matching spinner, ahead of any real items.
     */
    private List<ContactObjectResult> defaultFirstItems;
    private List<ContactObjectResult> defaultSecondItems;
    private List<ContactObjectResult> defaultThirdItems;
    private List<TextValidator> validators;
    /**
     * Civility sent with the form: it starts as a string resource and is replaced by the label of
     * the last civility choice tapped.
     */
    private CharSequence civilityText;
    /**
     * Code of the most recently selected subject item. Null means no subject has been chosen yet,
     * and that blocks sending.
     */
    private String selectedCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492892);
        // Must follow setContentView so the views can be found, and must come before any use of
        // the view fields below.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        civilityText = getText(2131820619);
        //init validators
        NotEmptyValidator lastNameValidator = new NotEmptyValidator(editLastName);
        NotEmptyValidator firstNameValidator = new NotEmptyValidator(editFirstName);
        PhoneValidator phoneValidator = new PhoneValidator(editPhone);
        EmailValidator mailValidator = new EmailValidator(editMail);
        NotEmptyValidator commentValidator = new NotEmptyValidator(editComment);
        // Each validator also serves as its field's focus listener, so the field is checked when
        // focus changes. The same instances are kept in validators for the full check in
        // onSendClick.
        editLastName.setOnFocusChangeListener(lastNameValidator);
        editFirstName.setOnFocusChangeListener(firstNameValidator);
        editPhone.setOnFocusChangeListener(phoneValidator);
        editMail.setOnFocusChangeListener(mailValidator);
        editComment.setOnFocusChangeListener(commentValidator);
        validators = Arrays.asList(lastNameValidator, firstNameValidator, phoneValidator, mailValidator, commentValidator);
        // Runs before the request starts, so the placeholder lists already exist when the success
        // callback calls fillSpinner(0, ...).
        initSpinners();
        tamService.getContactObjects(new Callback<ContactObjectRootResult>() {
            @Override
            public void success(ContactObjectRootResult contactObjectRootImpl, Response response) {
                onObjectsLoaded(contactObjectRootImpl, response);
            }

            public void onObjectsLoaded(ContactObjectRootResult contactObjectRootImpl, Response response) {
                // Only the first level is filled from the response. Levels two and three are
                // filled from the children of whatever is selected above them.
                fillSpinner(0, contactObjectRootImpl.getObjects());
            }

            @Override
            public void failure(RetrofitError error) {
                // After a failure the first spinner keeps only its placeholder and stays hidden,
                // so no subject can be picked.
                Logger.e("Can't fetch objects for contact form", error);
                Toast.makeText(ContactActivity.this, 2131821037, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initSpinners() {
        ContactObjectResult co3 = new ContactObjectResult();
        co3.setLabel(getString(2131820630));
        defaultThirdItems = Collections.singletonList(co3);
        ContactObjectResult co2 = new ContactObjectResult();
        co2.setLabel(getString(2131820629));
        defaultSecondItems = Collections.singletonList(co2);
        ContactObjectResult co1 = new ContactObjectResult();
        co1.setLabel(getString(2131820628));
        defaultFirstItems = Collections.singletonList(co1);
        // With null items each spinner holds only its placeholder, so all three start hidden until
        // real data arrives.
        fillSpinner(0, null);
        fillSpinner(1, null);
        fillSpinner(2, null);
        spinners.get(0).setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ContactObjectResult item = (ContactObjectResult) adapterView.getItemAtPosition(i);
                // selectedCode is stored after both fillSpinner calls because fillSpinner clears
                // it whenever it shows a spinner. For example, an item with two children gives
                // spinner 1 three entries, so it becomes visible and selectedCode is nulled.
                // Spinner 2 then drops to its placeholder and hides, and only after that is the
                // item's code stored.
                fillSpinner(1, item.getChildren());
                fillSpinner(2, null);
                selectedCode = item.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
        spinners.get(1).setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ContactObjectResult item = (ContactObjectResult) adapterView.getItemAtPosition(i);
                // Same order as the first level: refilling spinner 2 can clear selectedCode, so
                // the code is stored afterwards. A later pick in spinner 2 overrides it.
                fillSpinner(2, item.getChildren());
                selectedCode = item.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
        spinners.get(2).setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ContactObjectResult item = (ContactObjectResult) adapterView.getItemAtPosition(i);
                selectedCode = item.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
    }

    /**
     * Rebuilds the spinner at index position from its placeholder followed by items. position must
     * be 0, 1 or 2, matching the three injected spinners.
     */
    private void fillSpinner(int position, List<ContactObjectResult> items) {
        List<ContactObjectResult> data = new ArrayList<>();
        switch (position) {
            case 0:
                data.addAll(defaultFirstItems);
                break;
            case 1:
                data.addAll(defaultSecondItems);
                break;
            case 2:
                data.addAll(defaultThirdItems);
                break;
        }
        // Null and empty lists are treated alike, and in both cases only the placeholder remains.
        if (items != null && !items.isEmpty())
            data.addAll(items);
        Spinner s = spinners.get(position);
        s.setAdapter(new ContactObjectAdapter(this, data));
        // a spinner holding only its placeholder item is hidden
        if (data.size() <= 1)
            s.setVisibility(View.GONE);
        else {
            s.setVisibility(View.VISIBLE);
            // Showing a spinner means a new level must be picked, so selectedCode is cleared. A
            // hidden spinner leaves it unchanged.
            selectedCode = null;
        }
    }

    /**
     * Called from both civility choices through the view injector, and keeps the tapped label for
     * the form.
     */
    void onCivilityChange(TextView radioButton) {
        civilityText = radioButton.getText();
    }

    void onSendClick() {
        // A subject code is required, but the check goes on so the fields are validated as well.
        boolean valid = this.selectedCode != null;
        if (!valid) {
            // highlight the last visible spinner
            Spinner s1 = spinners.get(0);
            // Picks the deepest spinner holding real items: spinner 1 replaces spinner 0 if it has
            // more than its placeholder, and spinner 2 replaces that in the same way. For example,
            // counts of 4, 3 and 1 pick spinner 1.
            Spinner s2 = spinners.get(1).getAdapter().getCount() > 1 ? spinners.get(1) : s1;
            Spinner s3 = spinners.get(2).getAdapter().getCount() > 1 ? spinners.get(2) : s2;
            ((TextView) s3.getSelectedView()).setTextColor(getResources().getColor(2131099782));
        }
        // Every validator runs with no early exit, so each field is checked even after an earlier
        // one has failed.
        for (TextValidator validator : validators) {
            if (!validator.validate())
                valid = false;
        }
        if (!valid) {
            // One message covers any failure, whether the subject or a field.
            Toast.makeText(this, 2131820637, Toast.LENGTH_SHORT).show();
            return;
        }
        // Field text is read at send time. The arguments go in this order: civility, last name,
        // first name, phone, mail, subject code, comment.
        ContactForm data = new ContactForm(civilityText.toString(), editLastName.getText().toString(), editFirstName.getText().toString(), editPhone.getText().toString(), editMail.getText().toString(), selectedCode, editComment.getText().toString());
        tamService.sendContactForm(data, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                onFormSent(s, response);
            }

            public void onFormSent(String s, Response response) {
                Logger.d(s);
                Toast.makeText(ContactActivity.this, 2131820636, Toast.LENGTH_SHORT).show();
                // The screen closes only after the form was accepted. On failure it stays open
                // with the values the user entered.
                ContactActivity.this.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(error);
                Toast.makeText(ContactActivity.this, 2131821037, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
