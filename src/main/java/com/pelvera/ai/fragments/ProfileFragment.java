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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pelvera.ai.R;
import com.pelvera.ai.activities.FavouritesActivity;
import com.pelvera.ai.activities.HelpActivity;
import com.pelvera.ai.activities.PurchasedModelsActivity;
import com.pelvera.ai.activities.XOneSettingsActivity;
import com.pelvera.ai.activities.XOneWalletActivity;
import com.pelvera.ai.community.FollowersActivity;
import com.pelvera.ai.creatives.CommunityProfileActivity;
import com.pelvera.ai.pricing.PricingActivity;
import com.pelvera.ai.referral.ReferralActivity;
import com.pelvera.ai.xOne.XOneHomeActivity;

/**
 * Profile tab of the home screen: who is signed in (or Guest) and the entries to the screens that
 * hang off the profile.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        TextView user_name = view.findViewById(R.id.user_name);
        TextView user_email = view.findViewById(R.id.user_email);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || prefs.getBoolean("IS_GUEST", false)) {
            user_name.setText(R.string.guest);
            user_email.setVisibility(View.GONE);
        } else {
            user_name.setText(user.getDisplayName() != null ? user.getDisplayName() : prefs.getString("USER_NAME", ""));
            user_email.setText(user.getEmail());
        }

        view.findViewById(R.id.my_models).setOnClickListener(v -> ((XOneHomeActivity) requireActivity()).OpenLibrary());
        view.findViewById(R.id.my_community_profile).setOnClickListener(v -> open(CommunityProfileActivity.class));
        view.findViewById(R.id.my_followers).setOnClickListener(v -> openFollowers(0));
        view.findViewById(R.id.my_following).setOnClickListener(v -> openFollowers(1));
        view.findViewById(R.id.favourites).setOnClickListener(v -> open(FavouritesActivity.class));
        view.findViewById(R.id.purchased_models).setOnClickListener(v -> open(PurchasedModelsActivity.class));
        view.findViewById(R.id.packs).setOnClickListener(v -> open(PricingActivity.class));
        view.findViewById(R.id.wallet).setOnClickListener(v -> open(XOneWalletActivity.class));
        view.findViewById(R.id.refer_and_earn).setOnClickListener(v -> open(ReferralActivity.class));
        view.findViewById(R.id.help).setOnClickListener(v -> open(HelpActivity.class));
        view.findViewById(R.id.settings).setOnClickListener(v -> open(XOneSettingsActivity.class));
        return view;
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }

    private void openFollowers(int tab) {
        Intent intent = new Intent(getActivity(), FollowersActivity.class);
        intent.putExtra("TAB", tab);
        startActivity(intent);
    }
}
