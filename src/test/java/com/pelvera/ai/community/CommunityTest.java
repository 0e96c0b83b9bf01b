/*
 * Shared helpers for the community screen tests, built on ApiTest. They read text from a view or a
 * whole screen, reach a RecyclerView row, click and then wait for API calls, and look up rows in
 * the server's snapshot.
 */
package com.pelvera.ai.community;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvera.ai.ApiTest;

/** What the community tests share: a signed-in user as the app stores it, layout, stored rows. */
public abstract class CommunityTest extends ApiTest {

    static View row(RecyclerView list, int position) {
        // Works only for a position that is laid out; otherwise there is no view holder and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        // Waiting for the API after each click lets callers assert on refreshed screens and stored
        // rows straight away.
        root.findViewById(id).performClick();
        waitForApi();
    }

    /** The stored record of a table with that id, or null. */
    static JsonObject stored(String table, String id) {
        // Linear scan by the id field, which every row of the table is expected to carry.
        for (JsonElement row : server.snapshot().getAsJsonArray(table)) {
            if (id.equals(row.getAsJsonObject().get("id").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean storedListHas(String table, String id, String field, String value) {
        // The row must exist, since stored returns null otherwise; the result is true if any
        // element of the array equals the value.
        for (JsonElement item : stored(table, id).getAsJsonArray(field)) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
