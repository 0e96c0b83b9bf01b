/*
 * Tests AutoboxModelListActivity against the test server with native graphics. The email in shared
 * preferences picks the user's list. Rows show name, status and dimensions, and the pending row's
 * view-in-3D button is invisible. View in 3D starts Scene Viewer on the model's .glb URL; once
 * Robolectric checks whether an intent can start, the same tap gives a toast instead. Delete
 * removes the row and the server record, and new capture starts AutoBoxActivity with an Autobox_
 * folder name saved. With no email the list request still goes out and the empty view shows.
 */
package com.pelvera.ai.autoBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The AutoBox list (AutoboxModelListActivity + AutoboxListAdapter). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoboxModelListActivityTest extends ApiTest {

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers use
     * positions already bound on screen.
     */
    static View row(AutoboxModelListActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.sku_list_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listViewDeleteAndNewCapture() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        // apply updates the in-memory preferences at once, so the activity built next reads this
        // email.
        prefs.edit().putString("USER_EMAIL", "ann@example.com").apply();
        AutoboxModelListActivity a = Robolectric.buildActivity(AutoboxModelListActivity.class).setup().get();
        waitForApi();
        RecyclerView list = a.findViewById(R.id.sku_list_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View shoeBox = row(a, 0);
        assertEquals("Shoe box", text(shoeBox, R.id.model_name));
        assertEquals("Complete", text(shoeBox, R.id.status));
        // The three dimensions are shown joined by " , ".
        assertEquals("12 , 20 , 30", text(shoeBox, R.id.dimensions));
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.view_in_3d).getVisibility()); // pending

        shoeBox.findViewById(R.id.view_in_3d).performClick();
        Intent sceneViewer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sceneViewer.getAction());
        // Scene Viewer gets the .glb as its file query parameter, a URL served by the test server.
        assertEquals("https://arvr.google.com/scene-viewer/1.0?file=" + server.baseUrl() + "files/autobox_shoe_box.glb", sceneViewer.getDataString());
        // From here an intent that resolves to no activity cannot start, so the second tap takes
        // the toast branch.
        shadowOf(a.getApplication()).checkActivities(true); // no Google app on this device
        shoeBox.findViewById(R.id.view_in_3d).performClick();
        assertEquals("Google app is needed to view in 3D", ShadowToast.getTextOfLatestToast());

        // Deleting the pending row waits for the API, then both the adapter and the server's
        // autoboxModels keep only the shoe box.
        row(a, 1).findViewById(R.id.delete_button).performClick();
        waitForApi();
        assertEquals(1, list.getAdapter().getItemCount());
        JsonArray left = server.snapshot().getAsJsonArray("autoboxModels");
        assertEquals(1, left.size());
        assertEquals("autobox-shoe-box", left.get(0).getAsJsonObject().get("id").getAsString());

        a.findViewById(R.id.new_autobox_button).performClick();
        assertEquals(AutoBoxActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Starting a new capture saves a DIR_NAME that begins with Autobox_.
        assertTrue(prefs.getString("DIR_NAME", "").startsWith("Autobox_"));
    }

    @Test
    public void emptyListSaysSo() {
        AutoboxModelListActivity a = Robolectric.buildActivity(AutoboxModelListActivity.class).setup().get();
        waitForApi();
        // The server logs each request as method, path, arrow and status, so the exact GET entry
        // must appear.
        assertTrue(server.requests().contains("GET /api/auto-box/get-all -> 200"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_items_list).getVisibility());
    }
}
