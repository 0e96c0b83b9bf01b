/*
 * Shows the signed-in user's followers and following lists as two tabs backed by a pager. On
 * creation it reads the starting tab from the intent and an ID token from default shared
 * preferences, then adds the two tabs. Only when a token exists does it ask RestClient for the
 * lists on a new thread. The JSON reply is parsed with Gson into followingFollowers, and only then
 * does UpdateUI attach the pager adapter, link tabs and pages in both directions and select the
 * requested tab.
 */
package com.pelvera.ai.community;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.fragments.FollowersFragment;
import com.pelvera.ai.community.fragments.FollowingFragment;
import com.pelvera.ai.community.pojo.FollowingFollowers;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class FollowersActivity extends AppCompatActivity {

    /**
     * Stays null until a successful response has been parsed; it is public, so code outside this
     * class can read it.
     */
    public FollowingFollowers followingFollowers = null;
    public String idToken;
    /**
     * Static, so it holds the tab layout of whichever instance of this activity ran onCreate most
     * recently.
     */
    public static TabLayout tabLayout;
    private ViewPager2 viewPager;
    private SharedPreferences prefs;
    /**
     * Index of the tab to show once data arrives: 0 is Followers and 1 is Following, matching the
     * order the tabs are added and the adapter's positions.
     */
    int tabPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);

        // The starting intent must carry extras; if the "TAB" key is missing, the value is 0,
        // which selects the Followers tab.
        tabPosition = getIntent().getExtras().getInt("TAB");
        Util.LOG("TAB: ",""+tabPosition);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        idToken = prefs.getString("ID_TOKEN", null);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Followers"));
        tabLayout.addTab(tabLayout.newTab().setText("Following"));

        // Without a token no request is made, so the pager never gets an adapter and the two tabs
        // stay without pages.
        if (idToken != null) {
            GetFollowersAndFollowing();
        }

    }

    private void GetFollowersAndFollowing() {
        // The loader is dismissed at the start of onNext and in onError, so it closes on any
        // reply, whether the call succeeded or failed.
        Util.showLoader(this,"Fetching follower following list...");
        // subscribeOn a new thread keeps the network call off the main thread, and observeOn the
        // main thread lets the callbacks touch views.
        RestClient.getInstance().GetFollowersFollowings(idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            Util.dismissLoader();
                            // A non-successful reply only closes the loader: nothing is parsed and
                            // the UI is not built.
                            if (response.isSuccessful()) {
                                String jsonData = response.body().toString();
                                Util.LOG("jsondata: ", "" + jsonData);
                                // Parses the string form of the JsonElement. A parse error falls
                                // into the catch below, which leaves followingFollowers null and
                                // the pager without an adapter.
                                followingFollowers = new Gson().fromJson(jsonData, FollowingFollowers.class);
                                UpdateUI();
                            }
                        } catch (Exception e) {
                            Util.dismissLoader();
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Runs only after followingFollowers has been set, so the pages are created only once the
     * parsed lists exist.
     */
    private void UpdateUI(){
        viewPager.setAdapter(new ViewStateAdapter(getSupportFragmentManager(), getLifecycle()));

        // A tab tap moves the pager, and the page callback below selects the matching tab when the
        // user swipes. Selecting the tab that is already selected fires onTabReselected, not
        // onTabSelected, so the two callbacks do not loop.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

        // tabPosition must be 0 or 1, because getTabAt returns null for any other index. For 0 the
        // first tab is already selected, so the pager simply stays on page 0.
        tabLayout.getTabAt(tabPosition).select();

    }

    /**
     * Provides exactly two pages, tied to this activity's fragment manager and lifecycle: position
     * 0 gives FollowersFragment and any other position gives FollowingFragment.
     */
    private class ViewStateAdapter extends FragmentStateAdapter {

        public ViewStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            if (position == 0) {
                return new FollowersFragment();
            }
            return new FollowingFragment();
        }

        @Override
        public int getItemCount() {
            return 2;
        }

    }

    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View v){
        GoToPreviousPage();
    }

    /**
     * The back key and OnCLickBack both end here. overridePendingTransition is called right after
     * finish so the closing uses the slide animations.
     */
    private void GoToPreviousPage(){
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


}
