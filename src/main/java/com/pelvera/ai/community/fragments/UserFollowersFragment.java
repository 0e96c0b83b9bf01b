package com.pelvera.ai.community.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.community.adapters.FollowersAdapter;

/**
 * Followers page of UserProfileActivity: the people who follow the shown user, from its profile.
 */
public class UserFollowersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.followers_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The overlay opens only once the profile has been fetched.
        UserProfileActivity activity = (UserProfileActivity) getActivity();
        recyclerView.setAdapter(new FollowersAdapter(activity, activity.profile.getFollowingFollowers().getFollowers(), activity.idToken));
        return view;
    }
}
