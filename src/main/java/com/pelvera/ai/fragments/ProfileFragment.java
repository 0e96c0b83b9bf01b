/*
 * Builds the profile tab in one pass of onCreateView: it fills the name and email header from the
 * sign-in account, wires each entry to its screen, then starts up to three list requests through
 * Load. Load parses each reply with a Gson type token on the main thread. Only for a non-empty
 * list does it hand the list to the section's adapter callback and reveal the section; errors are
 * logged and leave the section as laid out.
 */
package com.pelvera.ai.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.FavouritesActivity;
import com.pelvera.ai.activities.HelpActivity;
import com.pelvera.ai.activities.PurchasedModelsActivity;
import com.pelvera.ai.activities.XOneSettingsActivity;
import com.pelvera.ai.activities.XOneWalletActivity;
import com.pelvera.ai.adapters.CatalogueAdapter;
import com.pelvera.ai.adapters.PromoAdapter;
import com.pelvera.ai.community.FollowersActivity;
import com.pelvera.ai.creatives.CommunityProfileActivity;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.models.catalogue.Content;
import com.pelvera.ai.models.promo.PromoDetails;
import com.pelvera.ai.pricing.PricingActivity;
import com.pelvera.ai.profile.adapter.ClaimedRewardListAdapter;
import com.pelvera.ai.profile.pojo.ClaimedReward;
import com.pelvera.ai.referral.ReferralActivity;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * Profile tab of the home screen: who is signed in (or Guest) and the entries to the screens that
 * hang off the profile, then the signed-in user's claimed rewards, the latest catalogue models and
 * the promo cards; each list's section shows once it has items.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        TextView user_name = view.findViewById(R.id.user_name);
        TextView user_email = view.findViewById(R.id.user_email);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Guest mode wins over a live account: with IS_GUEST true, the header shows Guest even
        // while a user is signed in.
        if (user == null || prefs.getBoolean("IS_GUEST", false)) {
            user_name.setText(R.string.guest);
            user_email.setVisibility(View.GONE);
        } else {
            // No display name after an email sign-in: the cached profile's name, then the sign-up name.
            UserProfile cached = new Gson().fromJson(prefs.getString("USER_JSON", null), UserProfile.class);
            // Gson.fromJson returns null for a null string, so a missing USER_JSON gives a null
            // cached profile and the name falls through to USER_NAME. A cached object without its
            // profile key does the same.
            String cachedName = cached != null && cached.getProfile() != null ? cached.getProfile().getUserName() : null;
            user_name.setText(user.getDisplayName() != null ? user.getDisplayName() : cachedName != null ? cachedName : prefs.getString("USER_NAME", ""));
            user_email.setText(user.getEmail());
        }

        // Casts the host activity, so this entry works only inside XOneHomeActivity; under any
        // other host the click throws ClassCastException.
        view.findViewById(R.id.my_models).setOnClickListener(v -> ((XOneHomeActivity) requireActivity()).OpenLibrary());
        view.findViewById(R.id.my_community_profile).setOnClickListener(v -> open(CommunityProfileActivity.class));
        // Both entries open the same screen: my_followers passes TAB 0 and my_following passes TAB
        // 1.
        view.findViewById(R.id.my_followers).setOnClickListener(v -> openFollowers(0));
        view.findViewById(R.id.my_following).setOnClickListener(v -> openFollowers(1));
        view.findViewById(R.id.favourites).setOnClickListener(v -> open(FavouritesActivity.class));
        view.findViewById(R.id.purchased_models).setOnClickListener(v -> open(PurchasedModelsActivity.class));
        view.findViewById(R.id.packs).setOnClickListener(v -> open(PricingActivity.class));
        view.findViewById(R.id.wallet).setOnClickListener(v -> open(XOneWalletActivity.class));
        view.findViewById(R.id.refer_and_earn).setOnClickListener(v -> open(ReferralActivity.class));
        view.findViewById(R.id.help).setOnClickListener(v -> open(HelpActivity.class));
        view.findViewById(R.id.settings).setOnClickListener(v -> open(XOneSettingsActivity.class));

        RecyclerView claimed_rewards = view.findViewById(R.id.claimed_rewards_recycler_view);
        // Claimed rewards are laid out three to a row, and the catalogue below in two columns.
        claimed_rewards.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        RecyclerView catalogue = view.findViewById(R.id.catalogue_recycler_view);
        catalogue.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ViewPager promo_view_pager = view.findViewById(R.id.promo_view_pager);

        // The token and the signed-in state both gate the rewards request. A guest, a signed-out
        // user or a missing ID_TOKEN skips it, and this code then never reveals that section.
        String idToken = prefs.getString("ID_TOKEN", null);
        boolean signedIn = user != null && !prefs.getBoolean("IS_GUEST", false);
        if (signedIn && idToken != null) {
            Load(RestClient.getInstance().GetClaimedRewards(idToken), new TypeToken<ArrayList<ClaimedReward>>() {
            }.getType(), view.findViewById(R.id.claimed_rewards_section), list ->
                    claimed_rewards.setAdapter(new ClaimedRewardListAdapter((ArrayList<ClaimedReward>) list, requireActivity(), idToken)));
        }
        // The catalogue loads for everyone, guest or not, and sends no token.
        Load(RestClient.getInstance().ModelCatalogue(), new TypeToken<ArrayList<Content>>() {
        }.getType(), view.findViewById(R.id.catalogue_section), list ->
                catalogue.setAdapter(new CatalogueAdapter((ArrayList<Content>) list, requireActivity())));
        // Signed-in users send their email and guests send null in its place; every caller sends
        // the device id.
        Load(RestClient.getInstance().GetPromoList(signedIn ? user.getEmail() : null, Util.getDeviceId(requireActivity().getContentResolver())),
                new TypeToken<ArrayList<PromoDetails>>() {
                }.getType(), view.findViewById(R.id.promo_section), list ->
                        promo_view_pager.setAdapter(new PromoAdapter((ArrayList<PromoDetails>) list, requireActivity())));
        return view;
    }

    /**
     * Each section supplies this callback. It receives the parsed list typed only as ArrayList<?>
     * and casts it to the element type its adapter needs, which must match the TypeToken passed
     * alongside it.
     */
    private interface OnList {
        void show(ArrayList<?> list);
    }

    /** Reads a list reply; a section with items becomes visible and gets its adapter. */
    private void Load(Observable<Response<JsonElement>> call, Type type, View section, OnList onList) {
        // Each call runs its request on a new thread of its own, then the observer runs on the
        // main thread so it can touch views.
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            // A reply may arrive after the fragment has left its activity; isAdded
                            // guards the requireActivity calls inside the adapter callbacks, which
                            // would throw once the fragment is detached.
                            if (isAdded() && response.isSuccessful()) {
                                // Re-serializes the JsonElement body and parses it with the
                                // caller's type; a null body throws here and is caught below.
                                ArrayList<?> list = new Gson().fromJson(response.body().toString(), type);
                                // An empty list leaves the section untouched.
                                if (!list.isEmpty()) {
                                    // The adapter is set before the section is shown, so the
                                    // section never becomes visible without content.
                                    onList.show(list);
                                    section.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            // Parse and cast failures land here and are only logged; the section
                            // keeps its previous visibility.
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors are only logged, with no retry.
                        Util.LOG("OnError:", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Starts the given activity with an intent that carries no extras.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }

    private void openFollowers(int tab) {
        Intent intent = new Intent(getActivity(), FollowersActivity.class);
        intent.putExtra("TAB", tab);
        startActivity(intent);
    }
}
