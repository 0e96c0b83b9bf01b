/*
 * Drives the creator wallet screen through its visible texts, using tap and press from
 * CreatorAreaTest. It checks amounts, bank accounts, payouts and the passbook, partly against the
 * server's stored data. The open helper signs in with a name and starts a fresh activity into the
 * field that every helper reads, so open must come first, and calling it again replaces the
 * screen. Refused payouts are checked by their toast text and by noPayoutRequested, which scans
 * every request the server has seen.
 */
package com.pelvera.ai.creatorCentral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvera.ai.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class CreatorCentralActivityTest extends CreatorAreaTest {

    private CreatorCentralActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private List<String> rowsOf(int id) {
        return rows((RecyclerView) activity.findViewById(id));
    }

    private void open(String email, String name) {
        signedIn(email, name);
        // The launch intent is empty, so the screen gets no extras; the name it is expected to
        // show is the one kept by signedIn.
        activity = start(CreatorCentralActivity.class, new Intent());
    }

    /** Types an amount and taps Withdraw; answers the toast it shows. */
    private String withdraw(String amount) {
        type(R.id.withdrawAmount, amount);
        // tap waits for the API after the click, so the toast read next is the one the
        // withdrawal's reply leads to, whether the amount is refused or accepted.
        tap(activity, "Withdraw");
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the back arrow at the head of the bank list page. */
    private void backFromBankList() {
        ViewGroup page = activity.findViewById(R.id.bank_list_layout);
        ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        layout(activity);
    }

    private void deleteAccount(int row) {
        ((RecyclerView) activity.findViewById(R.id.bank_list_recycler_view)).getChildAt(row)
                .findViewById(R.id.delete_button).performClick();
        waitForApi();
        layout(activity);
    }

    private boolean noPayoutRequested() {
        // Scans every request recorded in the test, so any earlier payout request in the same test
        // would make this false.
        return server.requests().stream().noneMatch(r -> r.contains("payout/request"));
    }

    @Test
    public void walletWithdrawalsBankAccountsPayoutAndPassbook() {
        open("ann@example.com", "Ann Rivera");
        assertEquals("Ann Rivera", text(R.id.user_name));
        assertEquals("$175.73", text(R.id.total_amount));
        assertEquals("$29.98", text(R.id.amount_last_7days));
        assertEquals("$105.73", text(R.id.amount_last_30days));
        // Withdrawing 100 later leaves 145.75 - 100 = 45.75, the figure checked after the payout.
        assertEquals("$145.75 Available for Withdrawal", text(R.id.withdrawableAmount));
        // Each withdrawal row joins the bank name and last four digits, a date, the amount and the
        // status; the date is matched by its shape only, not its value.
        assertTrue(rowsOf(R.id.withdraw_recycler_view).get(0)
                .matches("First Harbor Bank 5678 \\| \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d \\| \\$50.0 \\| COMPLETED"));

        tap(activity, "Withdrawal methods");
        tap(activity, "Add bank account");
        // values and ids pair up by index, and the confirm field repeats the account number.
        String[] values = {"9900112233", "9900112233", "Ann Rivera", "5550101234", "Coastal Savings", "CSB0100", "CSBKUS44"};
        int[] ids = {R.id.account_no, R.id.confirm_account_no, R.id.account_holder_name, R.id.registered_mobile_no,
                R.id.bank_name_input, R.id.bank_ifsc_code, R.id.swift_code};
        for (int i = 0; i < ids.length; i++) {
            type(ids[i], values[i]);
        }
        tap(activity, "Save account");
        assertEquals("Bank account added successfully", ShadowToast.getTextOfLatestToast());
        // Each bank row shows the name and the last four digits of the number, so 9900112233
        // appears as 2233.
        assertEquals(Arrays.asList("First Harbor Bank | 5678", "Coastal Savings | 2233"), rowsOf(R.id.bank_list_recycler_view));
        deleteAccount(0);
        assertEquals(Arrays.asList("Coastal Savings | 2233"), rowsOf(R.id.bank_list_recycler_view));
        // Deleting row 0 must remove the 5678 account from the stored bankAccounts, looked up by
        // its full number.
        assertTrue(stored("bankAccounts", "accountNumber", "400012345678").isEmpty());
        backFromBankList();

        withdraw("100");
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Withdraw Request Success", ((TextView) success.findViewById(R.id.alert_title)).getText().toString());
        success.findViewById(R.id.continue_button).performClick();
        waitForApi();
        layout(activity);
        // After continue and the wait, one stored payout must be INITIATED, for 100, to the
        // account that remains.
        JsonObject payout = stored("payouts", "status", "INITIATED").get(0);
        assertEquals(100.0, payout.get("amountForPayout").getAsDouble(), 0);
        assertEquals("9900112233", payout.get("bankAccountNumber").getAsString());
        assertEquals("$45.75 Available for Withdrawal", text(R.id.withdrawableAmount));
        assertTrue(rowsOf(R.id.withdraw_recycler_view).get(0).matches("Coastal Savings 2233 \\| .* \\| \\$100.0 \\| INITIATED"));

        tap(activity, "Passbook");
        List<String> passbook = rowsOf(R.id.passbook_recycler_view);
        // Seven passbook entries: a sale shows a plus and the amount, a failed purchase shows
        // FAILED in place of an amount, and a completed purchase shows a minus.
        assertEquals(7, passbook.size());
        assertTrue(passbook.get(0).matches("Sold Bookshelf Model \\| .* \\| \\+ \\$9.99"));
        assertTrue(passbook.get(1).matches("Purchased Red Tram Model \\| .* \\| FAILED"));
        assertTrue(passbook.get(3).matches("Purchased Clock Tower Model \\| .* \\| - \\$4.99"));
    }

    @Test
    public void addBankAccount_eachValidationMessageInFormOrder() {
        open("ann@example.com", "Ann Rivera");
        tap(activity, "Withdrawal methods");
        tap(activity, "Add bank account");
        // field, a value too short (or not matching), its message, a good value
        Object[][] steps = {
                {R.id.account_no, "12345", "Enter Minimum 10 digits!", "1234567890"},
                {R.id.confirm_account_no, "1234567899", "Please confirm correct account number!!", "1234567890"},
                {R.id.account_holder_name, "Ann", "Enter correct account holder name!", "Ann Rivera"},
                {R.id.registered_mobile_no, "555", "Please enter correct mobile no!", "5550101234"},
                {R.id.bank_name_input, "ABC", "Minimum 4 character required!", "Coastal Savings"},
                {R.id.bank_ifsc_code, "CSB", "Minimum 4 character required!", "CSB0100"},
                {R.id.swift_code, "CSB", "Minimum 4 character required!", null},
        };
        // For each field in form order: Save with it empty, then with a bad value, each time
        // reading that field's error, and then a good value so the next field's check is reached;
        // press is used because no request should follow.
        for (Object[] step : steps) {
            EditText field = activity.findViewById((Integer) step[0]);
            for (int i = 0; i < 2; i++) {
                field.setText(i == 0 ? "" : (String) step[1]);
                press(activity, "Save account");
                // String.valueOf turns a missing error into the text "null", so a field with no
                // message fails with a readable mismatch.
                assertEquals(i == 0 ? "Field cannot be empty!" : step[2], String.valueOf(field.getError()));
            }
            // The swift step's good value is null, so the form is never complete and Save must
            // never send.
            field.setText((String) step[3]);
        }
        // No bank-account/add request may have been sent at any step.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("bank-account/add")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_bank_account_form_layout).getVisibility());
    }

    @Test
    public void payoutRefused_withoutWallet_andWithBalanceUnderTenDollars() {
        open("fay@example.com", "Fay Ito");
        // The fay account is expected to have no wallet, which gives the wallet-details toast
        // whatever the amount.
        assertEquals("Can't get wallet details!", withdraw("20"));
        // Reopening replaces the activity; ben's total of $4.5 is under the $10 minimum, so even
        // withdrawing all of it is refused.
        open("ben@example.com", "Ben Okafor");
        assertEquals("$4.5", text(R.id.total_amount));
        assertEquals("Min $10.0 required in the wallet!", withdraw("4.5"));
        assertTrue(noPayoutRequested());
    }

    @Test
    public void payoutRefused_forAmountUnderTenOverLimitOverWithdrawableOrEmpty() {
        open("ann@example.com", "Ann Rivera");
        assertEquals("Withdraw amount needs to be greater than $ 10.0", withdraw("9.99"));
        // An empty amount gets the same message as 9.99; 1000 is refused as not less than 1000,
        // and 145.76 is one cent over the withdrawable 145.75.
        assertEquals("Withdraw amount needs to be greater than $ 10.0", withdraw(""));
        assertEquals("Withdraw amount needs to be less than $1000 ", withdraw("1000"));
        assertEquals("Withdraw amount needs to be less than or equal to 145.75", withdraw("145.76"));
        assertTrue(noPayoutRequested());
    }

    @Test
    public void deletingTheLastBankAccount_leavesNoneSelectedAndPayoutIsRefused() {
        open("ann@example.com", "Ann Rivera");
        tap(activity, "Withdrawal methods");
        // Deleting the only account must empty the list and hide the withdraw card.
        deleteAccount(0);
        assertEquals(0, rowsOf(R.id.bank_list_recycler_view).size());
        assertEquals(View.GONE, activity.findViewById(R.id.withdraw_card).getVisibility());
        backFromBankList();
        // The card is hidden now; its Withdraw button must not pay out to the deleted account.
        assertEquals("Add a bank account first in Withdrawal Methods!", withdraw("20"));
        // Both the toast and the request log are checked, because the toast alone would not show
        // whether a payout was still sent.
        assertTrue(noPayoutRequested());
    }
}
