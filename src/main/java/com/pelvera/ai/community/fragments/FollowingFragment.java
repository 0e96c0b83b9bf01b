/*
 * Fills the following page of FollowersActivity with a vertical list. The host's
 * followingFollowers.getFollowing() and its idToken go to FollowingAdapter, in the same way as the
 * followers page.
 */
package com.pelvera.ai.community.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.community.FollowersActivity;
import com.pelvera.ai.community.adapters.FollowingAdapter;

/**
 * Following page of FollowersActivity: lists the activity's followingFollowers.getFollowing().
 */
public class FollowingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.followers_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Like the followers page, this expects followingFollowers to be set on the host before
        // the pager creates the page.
        FollowersActivity activity = (FollowersActivity) getActivity();
        // The adapter gets the host activity and idToken with the list it shows.
        recyclerView.setAdapter(new FollowingAdapter(activity, activity.followingFollowers.getFollowing(), activity.idToken));
        return view;
    }
}
