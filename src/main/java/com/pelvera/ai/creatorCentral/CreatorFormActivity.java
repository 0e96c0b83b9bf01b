/*
 * Screen for applying to become a creator, showing one of three layouts at a time: info, form or
 * confirmation. onCreate loads preferences and sets up the views with the info layout visible and
 * name and email prefilled. If an ID token is stored it also fetches eligibility criteria into up
 * to five text slots. BecomeCreatorAction shows the form. ApplyForCreator validates it and
 * prefixes the phone number, and CreateProfile posts a CreatorPojo whose success shows the
 * confirmation. OnClickContinue restarts at the home screen, while back and OnCLickBack finish
 * with a slide animation.
 */
package com.pelvera.ai.creatorCentral;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.profile.pojo.CreatorEligibility;
import com.pelvera.ai.profile.pojo.CreatorPojo;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class CreatorFormActivity extends AppCompatActivity {
    private static final String TAG = "CreatorFormActivity";
    TextView eligibility_status;
    RelativeLayout creator_info_layout, creator_form_layout, confirmation_layout;
    CheckBox agree_creator_terms;
    SharedPreferences prefs;
    /**
     * Read in onCreate only to decide whether to fetch criteria; CreateProfile reads the token
     * from prefs again.
     */
    String idToken = null;
    EditText user_name_input, name_input, dob_input, email_input, phone_input;
    EditText portfolio_1, portfolio_2, portfolio_3;
    private TextView criteria1, criteria2, criteria3, criteria4, criteria5;
    /**
     * Filled by ApplyForCreator and read by CreateProfile. By then phone already carries the
     * country code prefix.
     */
    private String userName, name, dob, email, phone;
    /**
     * Mirrors the terms checkbox and starts false, matching the unchecked box set in InitUI.
     */
    boolean agreedTnC = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_form);

        // prefs must be assigned before InitUI, which reads USER_NAME and USER_EMAIL from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        InitUI();
        idToken = prefs.getString("ID_TOKEN", null);
        // Without a stored token no criteria request is made, and the criteria views keep their
        // layout text.
        if (idToken != null) {
            GetEligibilityCriteria();
        }

    }


    private void InitUI() {
        criteria1 = findViewById(R.id.point1);
        criteria2 = findViewById(R.id.point2);
        criteria3 = findViewById(R.id.point3);
        criteria4 = findViewById(R.id.point4);
        criteria5 = findViewById(R.id.point5);

        creator_info_layout = findViewById(R.id.creator_info_layout);
        creator_form_layout = findViewById(R.id.creator_form_layout);
        confirmation_layout = findViewById(R.id.confirmation_layout);

        creator_info_layout.setVisibility(View.VISIBLE);
        creator_form_layout.setVisibility(View.GONE);
        confirmation_layout.setVisibility(View.GONE);

        user_name_input = findViewById(R.id.user_name_input);
        name_input = findViewById(R.id.name_input);
        dob_input = findViewById(R.id.dob_input);
        email_input = findViewById(R.id.email_input);
        phone_input = findViewById(R.id.phone_input);
        portfolio_1 = findViewById(R.id.portfolio_1);
        portfolio_2 = findViewById(R.id.portfolio_2);
        portfolio_3 = findViewById(R.id.portfolio_3);

        agree_creator_terms = findViewById(R.id.agree_creator_terms);

        agree_creator_terms.setChecked(false);
        agree_creator_terms.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreedTnC = isChecked;
            Util.LOG("isChecked: ", "" + isChecked);
        });

        // The stored USER_NAME fills the full-name field name_input, while user_name_input starts
        // empty.
        String username = prefs.getString("USER_NAME", null);
        if (username != null) {
            name_input.setText("" + username);
        }

        String email = prefs.getString("USER_EMAIL", null);
        // A stored email is shown and locked; with none the user must type one.
        if (email != null) {
            email_input.setText(email);
            email_input.setEnabled(false);
        } else {
            email_input.setEnabled(true);
        }


        DatePicker();
    }

    private void GetEligibilityCriteria() {

        // The loader is dismissed in onError, in onNext and in its catch, so every outcome clears
        // it.
        Util.showLoader(CreatorFormActivity.this, "loading...");
        RestClient.getInstance().
                GetEligibilityCriteria(idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {

                            // Dismissed before parsing, so a parse failure does not leave the
                            // loader up.
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                String jsonData = response.body().toString();
                                Util.LOG("jsondata: ", "" + jsonData);
                                Gson gson = new Gson();
                                Type type = new TypeToken<CreatorEligibility>() {
                                }.getType();
                                CreatorEligibility eligibility = gson.fromJson(jsonData, type);

                                UpdateEligibilityUI(eligibility);

                            }
                        } catch (Exception e) {
                            Util.LOG("error:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void UpdateEligibilityUI(CreatorEligibility criteriaList) {
        Util.LOG("CRITERIA: ", "" + criteriaList);
        // Each slot is filled only if the list is long enough. With 3 texts, criteria1 to 3 read
        // "1. …", "2. …" and "3. …", while criteria4 and 5 keep their layout text. Entries past
        // the fifth are ignored.
        if (criteriaList.getCriteriaTexts().size() > 0) {
            criteria1.setText("1. " + criteriaList.getCriteriaTexts().get(0));
        }
        if (criteriaList.getCriteriaTexts().size() > 1) {
            criteria2.setText("2. " + criteriaList.getCriteriaTexts().get(1));
        }
        if (criteriaList.getCriteriaTexts().size() > 2) {
            criteria3.setText("3. " + criteriaList.getCriteriaTexts().get(2));
        }
        if (criteriaList.getCriteriaTexts().size() > 3) {
            criteria4.setText("4. " + criteriaList.getCriteriaTexts().get(3));
        }
        if (criteriaList.getCriteriaTexts().size() > 4) {
            criteria5.setText("5. " + criteriaList.getCriteriaTexts().get(4));
        }
        eligibility_status = findViewById(R.id.eligibility_status);
    }

    public void BecomeCreatorAction(View view) {
        creator_info_layout.setVisibility(View.GONE);
        creator_form_layout.setVisibility(View.VISIBLE);
        confirmation_layout.setVisibility(View.GONE);
    }

    /**
     * Fields are checked in this order: email, user name, name, date of birth, phone. The first
     * empty one gets an error and stops the method.
     */
    public void ApplyForCreator(View view) {
        email = email_input.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            email_input.setError("Field cannot be empty!");
            return;
        }
        userName = user_name_input.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            user_name_input.setError("Field cannot be empty!");
            return;
        }
        name = name_input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            name_input.setError("Field cannot be empty!");
            return;
        }
        dob = dob_input.getText().toString().trim();
        if (TextUtils.isEmpty(dob)) {
            dob_input.setError("Field cannot be empty!");
            return;
        }
        phone = phone_input.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phone_input.setError("Field cannot be empty!");
            return;
        }
        // The rule counts characters after trimming, not digits; for example "98765" is rejected
        // and any 10 or more characters pass.
        if (phone.length() < 10) {
            phone_input.setError("Please enter valid Phone no!");
            return;
        }
        CountryCodePicker countryCodePicker = findViewById(R.id.countryCode);
        String code = countryCodePicker.getSelectedCountryCodeWithPlus();
        Util.LOG("PHONE: : ", code + "" + phone);
        // For example, code "+91" and "9876543210" give "+919876543210".
        phone = code + "" + phone;
        // Terms are checked last, so the toast only appears once every field has passed.
        if (!agreedTnC) {
            Toast.makeText(getApplicationContext(), "Please select Terms and Conditions first!", Toast.LENGTH_SHORT).show();
            return;
        }

        CallBecomeCreatorAPI();
    }

    private void CallBecomeCreatorAPI() {
        CreateProfile();
    }

    /**
     * myCalendar keeps the last picked date and seeds the next dialog. dateOfBirth is null until a
     * date is picked.
     */
    Calendar myCalendar;
    Long dateOfBirth;

    private void DatePicker() {

        myCalendar = Calendar.getInstance();

        // DatePickerDialog gives a zero-based month, and Calendar.MONTH uses the same base, so it
        // is stored unchanged.
        DatePickerDialog.OnDateSetListener date = (view, year, month, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        // The picker opens both on focus and on touch, so keyboard navigation into the field also
        // opens it.
        dob_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new DatePickerDialog(CreatorFormActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dob_input.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                new DatePickerDialog(CreatorFormActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
            // Returning true consumes the touch, so the EditText's own handling, such as placing
            // the cursor or opening the keyboard, does not run.
            return true;
        });
    }

    private void updateLabel() {
        // For example, 5 March 1990 becomes "05/03/1990". Locale.US keeps the digits ASCII.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob_input.setText(sdf.format(myCalendar.getTime()));
        // Only year, month and day were set on a Calendar made from the current time, so this
        // value also carries the time of day at which the picker was set up.
        dateOfBirth = myCalendar.getTime().getTime();
    }

    private void CreateProfile() {
        try {
            List<String> portfolios = new ArrayList<>();
            // Blank portfolio fields are skipped. For example, if only the first and third are
            // filled, the list has two entries.
            if (portfolio_1.getText().toString().trim().length() > 0) {
                portfolios.add(portfolio_1.getText().toString().trim());
            }
            if (portfolio_2.getText().toString().trim().length() > 0) {
                portfolios.add(portfolio_2.getText().toString().trim());
            }
            if (portfolio_3.getText().toString().trim().length() > 0) {
                portfolios.add(portfolio_3.getText().toString().trim());
            }

            // The date of birth sent is the picked dateOfBirth value; the dob text was only
            // checked for being non-empty.
            CreatorPojo creatorPojo = new CreatorPojo(userName, name, dateOfBirth,
                    email, phone, portfolios);

            Util.LOG("creator >> ", "" + creatorPojo);

            // If no token is stored, auth is null when the request is made.
            String auth = prefs.getString("ID_TOKEN", null);
            RestClient.getInstance().
                    ApplyForCreator(auth, creatorPojo)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is only logged, and the form stays visible.
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    // A successful reply is parsed as a UserProfile and logged,
                                    // then the confirmation layout replaces the form.
                                    UserProfile profile = new Gson().fromJson(jsonData, UserProfile.class);

                                    Util.LOG("PROFILE: ", "" + profile.toString());

                                    creator_info_layout.setVisibility(View.GONE);
                                    creator_form_layout.setVisibility(View.GONE);
                                    confirmation_layout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void OnClickContinue(View view) {
        Intent intent = new Intent(this, XOneHomeActivity.class);
        // These flags clear the current task, so the home screen becomes its only activity and
        // back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View v) {
        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        finish();
        // Called right after finish, so the slide animation plays for this closing transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

}
