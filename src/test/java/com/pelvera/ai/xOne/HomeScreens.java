package com.pelvera.ai.xOne;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;

import org.robolectric.Robolectric;

import java.util.List;

/** What the tests of the onboarding, the home shell and its tabs share. */
public abstract class HomeScreens extends ApiTest {

    /** A signed-in start of the home screen, as WelcomeX leaves it for an onboarded user. */
    protected static XOneHomeActivity home(String email) {
        signIn(email);
        XOneHomeActivity home = Robolectric.buildActivity(XOneHomeActivity.class).setup().get();
        waitForApi();
        return home;
    }

    /** The activity the given one started, created as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), intent);
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            waitForApi();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Fragment tab(XOneHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected static void click(View view) {
        view.performClick();
        waitForApi();
    }

    /** The row of one row of a list, laid out. */
    protected static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the screen out at 1080x1920 and scrolls the page to its bottom, as a user's swipe would. */
    protected static void scrollToBottom(Activity activity, int scrollViewId) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        NestedScrollView page = activity.findViewById(scrollViewId);
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight());
        waitForApi();
    }

    /** The first record of a table of the API stand-in whose field has the value. */
    protected static JsonObject row(String table, String field, String value) {
        List<JsonObject> rows = stored(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Idles the main looper until the condition holds (at most about ten seconds). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 7 && !condition.getAsBoolean(); i++) {
            waitForApi();
        }
        return condition.getAsBoolean();
    }

    /** How many requests to the stand-in started with the text ("GET /api/..."). */
    protected static long requests(String start) {
        return server.requests().stream().filter(r -> r.startsWith(start)).count();
    }
}
