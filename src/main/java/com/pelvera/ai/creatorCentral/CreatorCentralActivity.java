/*
 * Shows a creator's profile, wallet figures, payout bank accounts, past withdrawals and a
 * transaction passbook on one screen, switching between overlaid panels by toggling their
 * visibility. onCreate binds the views and starts independent network loads for bank accounts,
 * profile, wallet and withdrawals. Each load runs on a new RxJava thread and is delivered on the
 * main thread, where Gson parses the JSON body into fields and the UI is updated. The withdrawal
 * checks read shared state filled by those callbacks (wallet, withdrawableAmountValue,
 * accountList, accountNumber). A withdrawal cannot be sent until the wallet has loaded and an
 * account number has been set. A successful withdrawal, account addition or deletion triggers a
 * reload of the affected data.
 */
package com.pelvera.ai.creatorCentral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.profile.adapter.BankListAdapter;
import com.pelvera.ai.profile.adapter.TransactionAdapter;
import com.pelvera.ai.profile.adapter.WithdrawalAdapter;
import com.pelvera.ai.profile.pojo.AccountPayload;
import com.pelvera.ai.profile.pojo.Transaction;
import com.pelvera.ai.profile.pojo.Wallet;
import com.pelvera.ai.profile.pojo.Withdrawal;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

/**
 * Implements BankListAdapter.AdapterCallback so the bank list adapter can hand back the account
 * the user picked for deletion through onMethodCallback.
 */
public class CreatorCentralActivity extends AppCompatActivity implements BankListAdapter.AdapterCallback {

    Context context;
    SharedPreferences prefs;
    /**
     * Read from preferences under "ID_TOKEN" and may be null when absent. Every RestClient call
     * receives it, and several fetches reread it just before calling.
     */
    String idToken;
    ImageView profilePic;
    TextView userName, userEmail, userBio;
    RelativeLayout withdraw_card;
    RecyclerView passbook_recycler_view, bank_list_recycler_view, withdraw_recycler_view;
    LinearLayout creator_central_layout;
    private CardView verified_creator_card;
    private UserProfile userProfile;
    TextView amount_last_30days;
    TextView total_amount;
    TextView amount_last_7days;
    RelativeLayout bank_list_layout, add_bank_account_form_layout, passbook_layout;

    /**
     * confirm_account_no is not added to inputFields, so ClearInputFields leaves its text in place
     * after a successful add.
     */
    EditText account_no, confirm_account_no, account_holder_name, registered_mobile_no, bank_name_input, bank_ifsc_code, swift_code;
    /**
     * Trimmed values captured by AddBankAccount for validation only; MakeApiCallToAddBankAccount
     * reads the EditTexts again when it builds the payload.
     */
    String accountNo, accountHolderName, registeredMobileNo, bankName, ifscCode, swiftCode;
    ArrayList<EditText> inputFields = new ArrayList<>();
    /**
     * Stays null until GetWalletDetails gets a successful response; WithdrawAmount refuses with a
     * toast while it is null.
     */
    Wallet wallet = null;

    /**
     * The withdrawable balance truncated to two decimals, used both as the on-screen figure and as
     * the upper bound in WithdrawAmount.
     */
    Double withdrawableAmountValue = 0.0;
    EditText withdrawAmount;
    /**
     * Both bounds are inclusive, so amounts from 10.0 up to 999.0 pass. The wallet's current
     * balance must also be at least the minimum.
     */
    Double withdrawThresholdMin = 10.0, withdrawThresholdMax = 999.0;
    /**
     * Set by WithdrawAmount from the typed text and read later by WithdrawAmountNow when it builds
     * the request, so it must be assigned before that call.
     */
    Double amountForWithdrawal = 0.0;

    /**
     * Null until the first bank account fetch succeeds, then replaced wholesale on every later
     * fetch.
     */
    ArrayList<AccountPayload> accountList = null;
    AppCompatSpinner bankSpinner;
    /**
     * Account number sent with a withdrawal. UpdateAccountList resets it to the first account, and
     * the spinner listener changes it on selection.
     */
    String accountNumber = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_central);
        context = this;
        // The application context's default preferences hold both the token and the cached
        // "USER_JSON" profile read by GetUserData.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        idToken = prefs.getString("ID_TOKEN", null);

        verified_creator_card = findViewById(R.id.verified_creator_card);
        creator_central_layout = findViewById(R.id.creator_central_layout);
        bank_list_layout = findViewById(R.id.bank_list_layout);
        add_bank_account_form_layout = findViewById(R.id.add_bank_account_form_layout);
        passbook_layout = findViewById(R.id.passbook_layout);

        // Only the main panel starts visible. The bank list, add-account form and passbook panels
        // are shown later by click handlers or by data arriving.
        creator_central_layout.setVisibility(View.VISIBLE);
        bank_list_layout.setVisibility(View.GONE);
        add_bank_account_form_layout.setVisibility(View.GONE);
        passbook_layout.setVisibility(View.GONE);

        bank_list_recycler_view = findViewById(R.id.bank_list_recycler_view);
        amount_last_30days = findViewById(R.id.amount_last_30days);
        total_amount = findViewById(R.id.total_amount);
        amount_last_7days = findViewById(R.id.amount_last_7days);
        withdraw_card = findViewById(R.id.withdraw_card);
        
        // The bank list's layout manager is set once here; UpdateBankListUI only swaps adapters on
        // each refresh.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        bank_list_recycler_view.setLayoutManager(linearLayoutManager);

        // The form fields must be bound before any add request reads them. The account list fetch
        // is asynchronous, so its result arrives only after onCreate returns.
        AddBankAccountINIT();
        GetBankAccountList();

        // These views must be bound before GetUserData, because with cached JSON it calls
        // UpdateCreatorCentralUI synchronously on this same pass.
        userName = findViewById(R.id.user_name);
        userEmail = findViewById(R.id.user_email);
        userBio = findViewById(R.id.user_bio);
        profilePic = findViewById(R.id.user_profile_pic);
        GetUserData();
        // Wallet and withdrawal fetches run in parallel with no ordering between their responses.
        GetWalletDetails();
        GetWithdrawals();
        
        
    }
    /**
     * Prefers the cached "USER_JSON" string and goes to the network only when none is stored. The
     * fetched JSON is only parsed here, not written back to preferences.
     */
    private void GetUserData() {

        String user_json = prefs.getString("USER_JSON", null);
        if (user_json != null) {
            Util.LOG("LOG", "" + user_json);
            userProfile = new Gson().fromJson(user_json, UserProfile.class);
            UpdateCreatorCentralUI(userProfile);
        } else {
            GetUserDataFromAPICall();
        }

    }
    private void GetUserDataFromAPICall() {
        try {
            Util.LOG("LOG", "Updating profile details..");
            idToken = prefs.getString("ID_TOKEN", null);
            // subscribeOn puts the request on a fresh thread, and observeOn brings the callbacks
            // to the main thread so onNext can touch views.
            RestClient.getInstance().GetProfile(idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        // Failures are only logged; the profile views keep whatever the layout
                        // gave them.
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final Response<JsonElement> response) {
                            try {
                                // Non-success responses are ignored without any message to the
                                // user.
                                if (response.isSuccessful()) {
                                    String user_json = response.body().toString();
                                    Util.LOG("LOG", "" + user_json);
                                    userProfile = new Gson().fromJson(user_json, UserProfile.class);
                                    UpdateCreatorCentralUI(userProfile);
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at start and again when the user closes the withdrawal success dialog, so balances
     * refresh after a request.
     */
    private void GetWalletDetails() {
        
        try {
            Util.LOG("LOG", "Getting wallet details..");
            idToken = prefs.getString("ID_TOKEN", null);
            RestClient.getInstance().GetWalletInfo(idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String wallet_json = response.body().toString();
                                    Util.LOG("WALLET_LOG", "" + wallet_json);
                                    // Replacing wallet here is what lets WithdrawAmount get past
                                    // its first check.
                                    wallet = new Gson().fromJson(wallet_json, Wallet.class);
                                    UpdateWalletUI();
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Each amount goes through FormatAmount. A null getter value throws during unboxing, and the
     * catch in the calling onNext logs it.
     */
    private void UpdateWalletUI() {

        total_amount.setText("$"+FormatAmount(wallet.getCurrentBalance()));
        amount_last_30days.setText("$"+FormatAmount(wallet.getLast30DaysEarnings()));
        amount_last_7days.setText("$"+FormatAmount(wallet.getLast7DaysEarnings()));
        ShowWithdrawableAmount();

    }


    /**
     * Truncates toward zero to two decimals instead of rounding. For example, 12.349 becomes 12.34
     * and -1.239 becomes -1.23. The result goes back to Double, so 12.5 is shown as "$12.5", not
     * "$12.50".
     */
    public Double FormatAmount(Double value){

        return BigDecimal.valueOf(value).setScale(2,RoundingMode.DOWN).doubleValue();

    }

    /**
     * Also binds the withdrawAmount field and pre-fills it with the full withdrawable amount.
     * WithdrawAmount reads that field only after wallet is set, and by then this method has run.
     */
    public void ShowWithdrawableAmount(){
        TextView withdrawableAmount = findViewById(R.id.withdrawableAmount);
        withdrawAmount = findViewById(R.id.withdrawAmount);
        withdrawableAmountValue = FormatAmount(wallet.getCurrentWithdrawableWalletBalance());
        withdrawableAmount.setText("$"+withdrawableAmountValue+" Available for Withdrawal");
        withdrawAmount.setText(""+withdrawableAmountValue);
    }

    /**
     * The withdraw card is shown only when at least one account exists. Spinner labels are built
     * in accountList order, so spinner position i always maps to accountList index i.
     */
    private void UpdateAccountList() {

        if (accountList != null && accountList.size() > 0){
            withdraw_card.setVisibility(View.VISIBLE);
        } else {
            withdraw_card.setVisibility(View.GONE);

        }

        // This defaults the payout account to the first entry, so a withdrawal can go ahead
        // without the spinner ever firing a selection. With no account left there is none.
        accountNumber = accountList.isEmpty() ? null : accountList.get(0).getAccountNumber();
        
        bankSpinner = findViewById(R.id.bankSpinner);
        ArrayList<String> list =new ArrayList<>();
        String accountNo;
        for (AccountPayload payload: accountList) {

            accountNo = payload.getAccountNumber();

            // Keeps only the last four characters: "1234567890" becomes "7890", shown as e.g.
            // "Bank 7890". Numbers of four or fewer characters are shown whole.
            if (accountNo.length() > 4){
                accountNo = accountNo.substring(accountNo.length()-4);
            }

             list.add(payload.getBankName()+" "+accountNo);
        }

        ArrayAdapter<String>  bankListAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
        bankListAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankListAdapter);
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes accountList by spinner position, which holds because the label list was
                // built from accountList in the same order.
                accountNumber = accountList.get(position).getAccountNumber();
                Util.LOG("ACCOUNT: ", ""+accountNumber);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
    }

    /**
     * Layout click handler. Checks run in order: wallet loaded, balance at least the minimum,
     * amount at least the minimum, amount at most the maximum, amount within the withdrawable
     * balance, and an account chosen. The first failure shows its toast and stops. For example,
     * withdrawable 40.00 and entry "45" passes the 10 to 999 range but fails the withdrawable
     * check.
     */
    public void WithdrawAmount(View view) {

        if (wallet != null){

            if (wallet.getCurrentBalance() != null && wallet.getCurrentBalance() >= withdrawThresholdMin) {

                String amountText = withdrawAmount.getText().toString().trim();
                // Empty text counts as 0.0, which then fails the minimum check with its toast.
                amountForWithdrawal = amountText.isEmpty() ? 0.0 : Double.parseDouble(amountText);

                if (amountForWithdrawal >= withdrawThresholdMin){

                    if (amountForWithdrawal <= withdrawThresholdMax){

                        // Compared against the truncated withdrawableAmountValue, so the limit
                        // matches the figure the user sees.
                        if (amountForWithdrawal <= withdrawableAmountValue){

                            if (accountNumber != null) {

                                Util.LOG("PAYLOAD: ", " Amount " + amountForWithdrawal  + " account >>> "+ accountNumber);
                                WithdrawAmountNow();
                            } else {
                                Toast.makeText(context, "Add a bank account first in Withdrawal Methods!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "Withdraw amount needs to be less than or equal to "+withdrawableAmountValue, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Withdraw amount needs to be less than $"+1000+" ", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(context, "Withdraw amount needs to be greater than $ "+withdrawThresholdMin, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Min $"+withdrawThresholdMin+" required in the wallet!", Toast.LENGTH_SHORT).show();
            }
            

        } else {

            Toast.makeText(context, "Can't get wallet details!", Toast.LENGTH_SHORT).show();
        }

        
    }

    /**
     * Shows a loader, then sends the amount and account chosen in WithdrawAmount. The loader is
     * dismissed in both onNext and onError. Only a successful response opens the dialog; a
     * non-success response just clears the loader.
     */
    private void WithdrawAmountNow() {

        Util.showLoader(this, "withdrawing..");
        Util.LOG("PAYLOAD: ", " Amount " + amountForWithdrawal  + " account >>> "+ accountNumber);
        RestClient.getInstance().WithdrawRequest(idToken, amountForWithdrawal, accountNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe (Disposable d){

                    }

                    @Override
                    public void onNext (Response< JsonElement > response) {
                        try {
                            // Dismissed before checking success so the loader never stays up after
                            // any response.
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                String jsonData = String.valueOf(response.body());
                                Util.LOG("Purchase Response:", "" + jsonData);
                                ShowSuccessDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError (Throwable e){
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete () {
                        Util.LOG("Response: ", "onComplete");
                    }
                });

    }

    /**
     * The dialog is not cancelable, so only the Continue card closes it. Continue reloads
     * withdrawals and the wallet so the new request and reduced balance appear. The cancel card is
     * hidden, leaving a single button.
     */
    private void ShowSuccessDialog()
    {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // The transparent window background leaves only the inflated layout's own background
        // visible. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialogView.findViewById(R.id.alert_title);
        alert_title.setText("Withdraw Request Success");
        TextView alert_description = dialogView.findViewById(R.id.alert_description);
        alert_description.setText("Congratulations! Your request for withdraw in submitted.");
        CardView success_btn= dialogView.findViewById(R.id.continue_button);
        TextView continue_button_txt = dialogView.findViewById(R.id.continue_button_txt);
        continue_button_txt.setText("Continue");
        success_btn.setOnClickListener(v->{
            alertDialog.dismiss();
            GetWithdrawals();
            GetWalletDetails();

        });

        CardView cancel_btn = dialogView.findViewById(R.id.cancel_button);
        cancel_btn.setVisibility(View.GONE);
        alertDialog.show();
    }

    /**
     * Parses the response body as a JSON array of Withdrawal objects and passes the list to
     * UpdateWithdrawalUI. Errors are only logged.
     */
    private void GetWithdrawals() {
        try {
            Util.LOG("LOG", "Get Withdrawal details..");
            idToken = prefs.getString("ID_TOKEN", null);
            RestClient.getInstance().GetWithdrawal(idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    Util.LOG("GetWithdrawal", "" + jsonData);

                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type, which Gson needs to build Withdrawal objects instead
                                    // of plain maps.
                                    Type listType = new TypeToken<ArrayList<Withdrawal>>() {}.getType();
                                    ArrayList<Withdrawal> list = new Gson().fromJson(jsonData, listType);
                                    UpdateWithdrawalUI(list);
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a new layout manager and adapter on every call, replacing the previous list
     * entirely. scheduleLayoutAnimation replays any layout animation set on the RecyclerView.
     */
    private void UpdateWithdrawalUI(ArrayList<Withdrawal> withdrawals) {

        withdraw_recycler_view = findViewById(R.id.withdraw_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        withdraw_recycler_view.setLayoutManager(linearLayoutManager);
        WithdrawalAdapter withdrawalAdapter = new WithdrawalAdapter(withdrawals, this, idToken);
        withdraw_recycler_view.setAdapter(withdrawalAdapter);
        withdraw_recycler_view.scheduleLayoutAnimation();

    }

    /**
     * Loads the photo with Glide, circle-cropped into profilePic. A null user name leaves the
     * existing text, a null bio hides the bio view, and the email is always set.
     */
    private void UpdateCreatorCentralUI(UserProfile userProfile) {

        if (userProfile.getProfile().getPhotoUrl() != null) {
            Glide.with(this).load(userProfile.getProfile().getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(profilePic);

        }

        if (userProfile.getProfile().getUserName() != null) {
            userName.setText("" + userProfile.getProfile().getUserName());
        }
        userEmail.setText("" + userProfile.getProfile().getEmail());

        if (userProfile.getProfile().getBio() != null) {
            userBio.setText("" + userProfile.getProfile().getBio());
        } else {
            userBio.setVisibility(View.GONE);
        }
    }

    /**
     * Layout click handler that prepares the passbook list and starts the fetch. The passbook
     * panel becomes visible only when transactions arrive, so a failed fetch leaves it hidden.
     */
    public void OpenPassbook(View view) {

        passbook_recycler_view = findViewById(R.id.passbook_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        passbook_recycler_view.setLayoutManager(linearLayoutManager);
        GetAllTransactions();

    }

    /**
     * Swaps the main panel for the bank list panel; OnCLickBackWithdrawalMethod reverses this.
     */
    public void GoToWithdrawalMethodPage(View view) {

        creator_central_layout.setVisibility(View.GONE);
        bank_list_layout.setVisibility(View.VISIBLE);
    }

    public void OnCLickBackWithdrawalMethod(View view) {

        bank_list_layout.setVisibility(View.GONE);
        creator_central_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Binds the add-account fields, registers the six clearable ones and empties them. The confirm
     * watcher only logs whether the numbers match. The blocking comparison happens in
     * AddBankAccount.
     */
    public void AddBankAccountINIT(){

        account_no = findViewById(R.id.account_no);
        confirm_account_no = findViewById(R.id.confirm_account_no);
        account_holder_name = findViewById(R.id.account_holder_name);
        registered_mobile_no = findViewById(R.id.registered_mobile_no);
        bank_name_input = findViewById(R.id.bank_name_input);
        bank_ifsc_code = findViewById(R.id.bank_ifsc_code);
        swift_code = findViewById(R.id.swift_code);

        this.inputFields.add(account_no);
        this.inputFields.add(account_holder_name);
        this.inputFields.add(registered_mobile_no);
        this.inputFields.add(bank_name_input);
        this.inputFields.add(bank_ifsc_code);
        this.inputFields.add(swift_code);
        ClearInputFields();

        confirm_account_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty confirm text is skipped, so clearing the field logs nothing.
                if (s.length() != 0){

                    accountNo = account_no.getText().toString().trim();

                    if (s.toString().equals(accountNo)){
                        Util.LOG("LOG", "ACCOUNT NO MATCHES");
                    } else {
                        Util.LOG("LOG", "ACCOUNT NO NOT MATCHING!!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Overlays the form panel. It is hidden again by the back handler or after any successful
     * account list fetch.
     */
    public void GoToAddBankAccountPage(View view) {
        add_bank_account_form_layout.setVisibility(View.VISIBLE);

    }

    public void OnCLickBackAccountDetails(View view) {
        add_bank_account_form_layout.setVisibility(View.GONE);
    }

    /**
     * Layout click handler that validates fields top to bottom. The first failure sets an error on
     * that field and returns. Minimum lengths are 10 for the account and mobile numbers and 4 for
     * the holder name, bank name, IFSC and SWIFT codes. For example, account "12345" stops at
     * "Enter Minimum 10 digits!".
     */
    public void AddBankAccount(View view) {

        accountNo = account_no.getText().toString().trim();
        accountHolderName = account_holder_name.getText().toString().trim();
        registeredMobileNo = registered_mobile_no.getText().toString().trim();
        bankName = bank_name_input.getText().toString().trim();
        ifscCode = bank_ifsc_code.getText().toString().trim();
        swiftCode = swift_code.getText().toString().trim();

        if (TextUtils.isEmpty(accountNo)) {
            account_no.setError("Field cannot be empty!");
            return;
        }else if (accountNo.length() < 10){
            account_no.setError("Enter Minimum 10 digits!");
            return;
        }
        else if(TextUtils.isEmpty(confirm_account_no.getText().toString().trim())) {
            confirm_account_no.setError("Field cannot be empty!");
            return;
        } else if (accountNo.length() < 10){
            confirm_account_no.setError("Enter Minimum 10 digits!");
            return;
        } else if (!accountNo.equals(confirm_account_no.getText().toString().trim())){
            Toast.makeText(this, "Please confirm correct account number!!", Toast.LENGTH_SHORT).show();
            confirm_account_no.setError("Please confirm correct account number!!");
            return;
        }
        else if(TextUtils.isEmpty(accountHolderName)) {
            account_holder_name.setError("Field cannot be empty!");
            return;
        } else if (accountHolderName.length() < 4){
            account_holder_name.setError("Enter correct account holder name!");
            return;
        }
        else if(TextUtils.isEmpty(registeredMobileNo)) {
            registered_mobile_no.setError("Field cannot be empty!");
            return;
        } else if (registeredMobileNo.length() < 10){
            registered_mobile_no.setError("Please enter correct mobile no!");
            return;
        }
        else if(TextUtils.isEmpty(bankName)) {
            bank_name_input.setError("Field cannot be empty!");
            return;
        } else if (bankName.length() < 4){
            bank_name_input.setError("Minimum 4 character required!");
            return;
        }
        else if(TextUtils.isEmpty(ifscCode)) {
            bank_ifsc_code.setError("Field cannot be empty!");
            return;
        } else if (ifscCode.length() < 4){
            bank_ifsc_code.setError("Minimum 4 character required!");
            return;
        }
        else if(TextUtils.isEmpty(swiftCode)) {
            swift_code.setError("Field cannot be empty!");
            return;
        } else if (swiftCode.length() < 4){
            swift_code.setError("Minimum 4 character required!");
            return;
        }

        // Reached only when every check above has passed.
        MakeApiCallToAddBankAccount();

    }

    /**
     * Builds an AccountPayload from the current field text in constructor order: account, holder,
     * mobile, bank name, IFSC, SWIFT. On success it toasts, reloads the account list and clears
     * the registered fields; errors are only logged.
     */
    private void MakeApiCallToAddBankAccount() {

        try {

            Util.LOG("swift_code: ", ""+swift_code);
            // get data
            AccountPayload accountPayload = new AccountPayload(
                    account_no.getText().toString().trim(),
                    account_holder_name.getText().toString().trim(),
                    registered_mobile_no.getText().toString().trim(),
                    bank_name_input.getText().toString().trim(),
                    bank_ifsc_code.getText().toString().trim(),
                    swift_code.getText().toString().trim()
            );

            RestClient.getInstance().AddBankAccount(idToken, accountPayload)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    response.body().toString();

                                    Toast.makeText(CreatorCentralActivity.this, "Bank account added successfully", Toast.LENGTH_SHORT).show();
                                  // The reload also hides the add form and rebuilds the spinner,
                                  // so the new account becomes selectable for withdrawals.
                                  GetBankAccountList();
                                  ClearInputFields();

                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears only the six fields registered in AddBankAccountINIT.
     */
    private void ClearInputFields() {

        for (EditText et: inputFields) {
            et.getText().clear();
        }
    }

    /**
     * Runs at start, after an account is added and after one is deleted. On success it replaces
     * accountList, rebuilds the bank list adapter and hides the add form. It rebuilds the
     * withdrawal spinner only when the parsed list is non-null.
     */
    private void GetBankAccountList() {

        Util.LOG("LOG: ", "Fetching Bank list...");
        RestClient.getInstance().GetBankAccounts(idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final Response<JsonElement> response) {
                        try {
                            if (response.isSuccessful()) {
                                String list_json = response.body().toString();
                                Util.LOG("JSON >> ", "" + list_json);
                                Type listType = new TypeToken<ArrayList<AccountPayload>>() {}.getType();
                                // Gson returns null when the body is JSON null, which the check
                                // below guards against before UpdateAccountList.
                                accountList  = new Gson().fromJson(list_json, listType);
                                UpdateBankListUI(accountList);
                                add_bank_account_form_layout.setVisibility(View.GONE);

                                if (accountList != null){
                                    UpdateAccountList();
                                }

                            }
                        } catch (Exception e) {
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }


                });
    }

    /**
     * Builds a fresh adapter on every refresh and passes this activity as the callback that
     * receives delete requests.
     */
    private void UpdateBankListUI(ArrayList<AccountPayload> listPosts) {

        // adapter
        BankListAdapter bankListAdapter = new BankListAdapter(listPosts, this, idToken);
        bank_list_recycler_view.setAdapter(bankListAdapter);
        bank_list_recycler_view.scheduleLayoutAnimation();
        bankListAdapter.notifyDataSetChanged();
    }

    /**
     * Called by BankListAdapter with the account to remove; it is forwarded straight to the delete
     * request without a confirmation step here.
     */
    @Override
    public void onMethodCallback(AccountPayload accountData) {
       DeleteBankAccountFromList(accountData);
    }

    /**
     * Sends the account number for deletion behind a loader that is dismissed on both success and
     * error. On success, the list reload also recomputes the default payout account and the
     * withdraw card's visibility.
     */
    private void DeleteBankAccountFromList(AccountPayload accountData) {

        Util.showLoader(this, "loading..");
        RestClient.getInstance().DeleteBankAccount(idToken, accountData.getAccountNumber())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final Response<JsonElement> response) {
                        try {
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                response.body().toString();
                                GetBankAccountList();
                            }
                        } catch (Exception e) {
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }


                });


    }

    /**
     * Hides only the passbook panel; its list and adapter stay until OpenPassbook fetches again.
     */
    public void OnCLickBackPassbook(View view) {

        passbook_layout.setVisibility(View.GONE);
    }

    /**
     * Shows a loader, parses the response as a JSON array of Transaction, and hands it to
     * UpdateTransactionListUI. The loader is dismissed on both paths.
     */
    private void GetAllTransactions() {

        Util.LOG("LOG: ", "Fetching Bank list...");
        Util.showLoader(this, "loading..");
        RestClient.getInstance().GetTransactions(idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final Response<JsonElement> response) {
                        try {
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                String list_json = response.body().toString();
                                Util.LOG("JSON >> ", "" + list_json);
                                Type listType = new TypeToken<ArrayList<Transaction>>() {}.getType();
                                ArrayList<Transaction> listPosts = new Gson().fromJson(list_json, listType);
                                UpdateTransactionListUI(listPosts);
                            }
                        } catch (Exception e) {
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }


                });


    }

    /**
     * The passbook panel is made visible only here, after the adapter holds data, so it never
     * opens empty while loading.
     */
    private void UpdateTransactionListUI(ArrayList<Transaction> listPosts) {

        // adapter
        TransactionAdapter transactionAdapter = new TransactionAdapter(listPosts, this, idToken);
        passbook_recycler_view.setAdapter(transactionAdapter);
        passbook_recycler_view.scheduleLayoutAnimation();
        passbook_layout.setVisibility(View.VISIBLE);
    }
}
