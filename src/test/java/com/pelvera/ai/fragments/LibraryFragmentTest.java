/*
 * Robolectric tests of My models (LibraryFragment) on a guest or signed-in device: counts and
 * filters, search, pull-to-refresh, status popups, deleting and cancelling, edited models, and
 * merging device models into the account. Setup, navigation, row lookup, dialog access and server
 * reads come from MyModelsTest; each test picks a device and user, then opens the list through
 * that base class.
 */
package com.pelvera.ai.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvera.ai.R;
import com.pelvera.ai.activities.ModelViewerActivity;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** My models (LibraryFragment) with its adapters and popups. */
public class LibraryFragmentTest extends MyModelsTest {

    /**
     * Counts exact matches of a request line in the server log, for example "GET ... -> 200".
     */
    private long requests(String line) {
        return Collections.frequency(server.requests(), line);
    }

    @Test
    public void guestListCountsFilterSearchRefreshAndNoEditedModels() {
        // Guest device 1 has three models: one completed and two pending.
        onDevice("guest-device-1", true);
        RecyclerView list = openMyModels();
        assertEquals("Hello Guest,", text(home, R.id.user_name));
        assertEquals("All Models (3)", text(home, R.id.model_count));
        assertEquals("Desk Plant, Sneaker, Pottery Bowl", names(list));

        press(home.getWindow().getDecorView(), R.id.search_model_button);
        SearchView search = home.findViewById(R.id.searched_input);
        // Filters without submitting; the list updates after layout.
        search.setQuery("plant", false);
        layout(home);
        assertEquals("Desk Plant", names(list));
        // A query with no match shows a toast and leaves the previous result in place.
        search.setQuery("teapot", false);
        layout(home);
        assertEquals("No Model Found!", ShadowToast.getTextOfLatestToast());
        assertEquals("Desk Plant", names(list));

        press(home.getWindow().getDecorView(), R.id.notification_button);
        View filter = dialog();
        assertEquals("All Models (3)", text(filter, R.id.allModelCount));
        assertEquals("Completed Models (1)", text(filter, R.id.completedModelCount));
        assertEquals("Pending Models (2)", text(filter, R.id.pendingModelCount));
        // With no failed or edited models, those filter rows are hidden.
        assertFalse(visible(filter, R.id.failed_models));
        assertFalse(visible(filter, R.id.edited_models));
        press(filter, R.id.completed_models);
        layout(home);
        assertEquals("Completed Models (1)", text(home, R.id.model_count));
        assertEquals("Pottery Bowl", names(list));

        SwipeRefreshLayout pull = home.findViewById(R.id.pullToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitForApi();
        // Two requests for done models by now: the one for the Completed filter and the refresh's
        // repeat of it.
        assertEquals(2, requests("GET /api/v2/get-all-models?status=done -> 200"));

        LibraryFragment library = (LibraryFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Asks the fragment directly for list 3; with no edited models the toast appears.
        library.GetModelsList2(3);
        assertEquals("Edited Models Not Available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modelWithoutStatusIsListedAndCountedAsPending() {
        onDevice("guest-device-2", true);
        RecyclerView list = openMyModels();
        // Device 2 has a model with no status, and it is counted under Pending.
        assertEquals("All Models (2)", text(home, R.id.model_count));
        assertEquals("Paper Lamp, Coffee Mug", names(list));
        press(home.getWindow().getDecorView(), R.id.notification_button);
        assertEquals("Pending Models (1)", text(dialog(), R.id.pendingModelCount));
    }

    @Test
    public void signedInListIsTheAccountsNotTheDevices() {
        onDevice("guest-device-1", false);
        // Marks the merge popup as already seen, so the dialog found next is the filter, not the
        // merge offer.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("SEEN_MERGE_POPUP", true).commit();
        signIn("ann@example.com");
        RecyclerView list = openMyModels();
        // Signed in, the list holds the account's seven models, not the device's.
        assertEquals("All Models (7)", text(home, R.id.model_count));
        assertEquals("Brass Kettle, Marble Bust, Old Teapot, Broken Vase, Toy Truck, Walnut Desk, Oak Chair", names(list));
        press(home.getWindow().getDecorView(), R.id.notification_button);
        View filter = dialog();
        assertEquals("Completed Models (3)", text(filter, R.id.completedModelCount));
        assertEquals("Pending Models (3)", text(filter, R.id.pendingModelCount));
        assertEquals("Failed Models (1)", text(filter, R.id.failedModelCount));
        // Edited shows edited out of all models, 3 of 7.
        assertEquals("Edited Models (3/7)", text(filter, R.id.editedModelCount));
        press(filter, R.id.pending_models);
        layout(home);
        assertEquals("Brass Kettle, Marble Bust, Old Teapot", names(list));
    }

    @Test
    public void popupsDeleteFailedAndCancelPending() {
        signIn("ann@example.com");
        RecyclerView list = openMyModels();

        // A model waiting for payment gets an information popup with no cancel button.
        tap(list, "Marble Bust");
        View manual = dialog();
        assertEquals("Current Status: Waiting for payment", text(manual, R.id.alert_description));
        assertFalse(visible(manual, R.id.cancel_button));
        press(manual, R.id.continue_button);

        // The deleted Old Teapot has no type label, while Marble Bust has one.
        assertFalse(visible(row(list, "Old Teapot"), R.id.model_type));
        assertTrue(visible(row(list, "Marble Bust"), R.id.model_type));
        tap(list, "Old Teapot");
        assertEquals("This model already deleted.", text(dialog(), R.id.alert_description));
        press(dialog(), R.id.continue_button);

        // A failed model offers deletion; confirming removes model-105 from the server.
        tap(list, "Broken Vase");
        assertEquals("Delete Model", text(dialog(), R.id.alert_title));
        press(dialog(), R.id.continue_button);
        assertEquals("Model deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(storedModel("model-105"));

        tap(list, "Brass Kettle");
        View pending = dialog();
        // The pending popup shows progress, 42.5 %.
        assertTrue(text(pending, R.id.alert_description).endsWith("42.5 % "));
        // built 6 hours ago, 32 hours to build: 26 hours to go (days are not dropped)
        assertTrue(text(pending, R.id.eta_time), text(pending, R.id.eta_time).matches("Estimated Time : 2[56] hours, .*"));
        // Cancelling asks for confirmation, then removes model-101 and its row, leaving five.
        press(pending, R.id.cancel_button);
        assertEquals("Cancel Model Processing", text(dialog(), R.id.alert_title));
        press(dialog(), R.id.continue_button);
        layout(home);
        assertEquals("Model processing cancelled!", ShadowToast.getTextOfLatestToast());
        assertNull(storedModel("model-101"));
        assertEquals("Marble Bust, Old Teapot, Toy Truck, Walnut Desk, Oak Chair", names(list));
    }

    @Test
    public void editedModelsCompletedRejectedPending() {
        signIn("ann@example.com");
        RecyclerView list = openMyModels();
        press(home.getWindow().getDecorView(), R.id.notification_button);
        press(dialog(), R.id.edited_models);
        layout(home);
        // The edited filter shows only edited models and hides search.
        assertEquals("Edited Models (3/7)", text(home, R.id.model_count));
        assertEquals("Toy Truck, Walnut Desk, Oak Chair", names(list));
        assertFalse(visible(home.getWindow().getDecorView(), R.id.search_model_button));

        // A rejected edit shows the server's reason.
        tap(list, "Walnut Desk");
        assertEquals("The Model Walnut Desk couldn't be edited, Reason - The back of the desk was not photographed.",
                text(dialog(), R.id.alert_description));
        press(dialog(), R.id.continue_button);

        // A pending edit shows a popup and a toast together.
        tap(list, "Toy Truck");
        assertEquals("Clean-up Pending", text(dialog(), R.id.alert_title));
        assertEquals("Model is not processed yet!", ShadowToast.getTextOfLatestToast());
        press(dialog(), R.id.continue_button);

        // A completed edit opens the viewer with type "edited" and a download link built on the
        // server's base URL.
        tap(list, "Oak Chair");
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ModelViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("edited", viewer.getStringExtra("model_type"));
        assertEquals(server.baseUrl() + "files/model_oak_chair.zip", viewer.getStringExtra("download_link"));
    }

    @Test
    public void deviceModelsMergedIntoTheAccountOnce() {
        // Not a guest, so signing in finds this device's unlinked models and offers to link them.
        onDevice("guest-device-1", false);
        signIn("ann@example.com");
        openMyModels();
        View merge = dialog();
        assertEquals("2 models found in this device not linked with any account. Shall we link that to ann@example.com?",
                text(merge, R.id.alert_description));
        // Accepting sets the account email on the device models and restarts home.
        press(merge, R.id.continue_button);
        assertEquals("Email Updated with Device ID!", ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", storedModel("model-201").get("userEmail").getAsString());
        assertEquals(XOneHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second visit makes no offer and lists ten models.
        RecyclerView list = openMyModels();
        assertNull(dialog());
        assertEquals("All Models (10)", text(home, R.id.model_count));
        // row throws when the name is missing, so this checks Pottery Bowl is listed.
        row(list, "Pottery Bowl");
    }

    @Test
    public void mergeDeclinedIsNotOfferedAgain() {
        onDevice("guest-device-1", false);
        signIn("ann@example.com");
        openMyModels();
        // Declining also stops the offer; model-201 keeps a null email.
        press(dialog(), R.id.cancel_button);
        openMyModels();
        assertNull(dialog());
        assertTrue(storedModel("model-201").get("userEmail").isJsonNull());
    }

    @Test
    public void recycledRowsShowTheirOwnStatusRibbon() {
        signIn("ann@example.com");
        RecyclerView list = openMyModels();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A single holder is bound to several positions to check that each bind sets the ribbon
        // again.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 6); // Oak Chair, done: ribbon hidden
        assertFalse(visible(holder.itemView, R.id.model_status_layout));
        adapter.bindViewHolder(holder, 3); // Broken Vase, failed
        assertTrue(visible(holder.itemView, R.id.model_status_layout));
        // A failed model's row hides its location.
        assertFalse(visible(holder.itemView, R.id.model_location));

        press(home.getWindow().getDecorView(), R.id.notification_button);
        press(dialog(), R.id.edited_models);
        // Read again after the filter, so the holder comes from the adapter now set on the list.
        adapter = list.getAdapter();
        holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 2); // Oak Chair, COMPLETED
        assertFalse(visible(holder.itemView, R.id.model_status_layout));
        adapter.bindViewHolder(holder, 1); // Walnut Desk, REJECTED
        assertTrue(visible(holder.itemView, R.id.model_status_layout));
    }
}
