/*
 * Fills the followers page of FollowersActivity with a vertical list. The list, the host activity
 * and its idToken go to FollowersAdapter. It reads its data straight from the host's fields and
 * does no loading of its own.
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
import com.pelvera.ai.community.adapters.FollowersAdapter;

/**
 * Followers page of FollowersActivity: lists the activity's followingFollowers.getFollowers().
 */
public class FollowersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_followers_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.followers_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The pager gets this page only after the list has arrived, so followingFollowers is set.
        FollowersActivity activity = (FollowersActivity) getActivity();
        // The cast requires the host to be FollowersActivity; any other host throws
        // ClassCastException here.
        recyclerView.setAdapter(new FollowersAdapter(activity, activity.followingFollowers.getFollowers(), activity.idToken));
        return view;
    }
}
