/*
 * Shows one post's comments and lets the signed-in user add one. onCreateView wires the close
 * actions, restores post, token and profile if the fragment was recreated, and starts
 * GetAllComments. Its reply parses the list, creates the adapter and sets the count text. Sending
 * calls send_Comments, which on success appends a locally built comment to data_list and notifies
 * that adapter, so it depends on a load having succeeded first. Both network callbacks run on the
 * main thread, and they share data_list, adapter and comment_count_txt.
 */
package com.pelvera.ai.creatives.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.adapters.Comments_Adapter;
import com.pelvera.ai.creatives.obBackFragment.RootFragment;
import com.pelvera.ai.creatives.pojo.Comment;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.utils.Functions;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

public class Comment_F extends RootFragment {

    RecyclerView recyclerView;
    Comments_Adapter adapter;
    /**
     * Replaced in onCreateView and again by each parsed reply. The adapter holds this same list,
     * so send_Comments appends through it.
     */
    ArrayList<Comment> data_list = new ArrayList<>();
    ProgressBar send_progress;
    FrameLayout comment_screen;
    TextView comment_count_txt;
    ImageButton send_btn;
    EditText message_edit;
    View view;
    Context context;
    private Content post;
    private UserProfile userProfile;
    private String idToken;
    Activity activity;
    /**
     * Fetched again on each logAnalytics call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * With this constructor, post, idToken, userProfile and activity all stay null until
     * onCreateView reads back the arguments a recreated fragment keeps.
     */
    public Comment_F() {
    }

    public Comment_F(Content post, String idToken, UserProfile userProfile) {
        this.post = post;
        this.idToken = idToken;
        this.userProfile = userProfile;
        // The post is kept in the arguments too, so a fragment the system recreates gets it back.
        Bundle args = new Bundle();
        // Gson turns the post into JSON so it can be stored as a string argument and parsed back
        // in onCreateView.
        args.putString("POST", new Gson().toJson(post));
        setArguments(args);
    }

    public Comment_F(Content post, String idToken, UserProfile userProfile, Activity activity) {
        this(post, idToken, userProfile);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        context = getContext();
        comment_screen = view.findViewById(R.id.comment_screen);
        comment_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack,
                // not just this fragment. Goback below does the same.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        view.findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        // If post is still null here, post.getId() throws, the error is printed and the view is
        // returned with no comments loaded.
        try {
            // A fragment the system recreated has only its arguments: the post, with the token and
            // profile read again from the stored preferences.
            if (post == null && getArguments() != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                post = new Gson().fromJson(getArguments().getString("POST"), Content.class);
                idToken = prefs.getString("ID_TOKEN", null);
                // When USER_JSON is absent Gson returns null, so userProfile stays null and sent
                // comments are labelled Unknown.
                userProfile = new Gson().fromJson(prefs.getString("USER_JSON", null), UserProfile.class);
            }
            comment_count_txt = view.findViewById(R.id.comment_count);
            recyclerView = view.findViewById(R.id.recyclerview_comments);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            // No adapter is attached here; the RecyclerView stays without one until GetAllComments
            // gets a successful reply.
            data_list = new ArrayList<Comment>();

            message_edit = view.findViewById(R.id.message_edit);
            send_progress = view.findViewById(R.id.send_progress);

            send_btn = view.findViewById(R.id.send_btn);

            send_btn.setOnClickListener(view -> {

                String msg = message_edit.getText().toString();
                // Only a zero-length message is ignored; whitespace-only text passes and is sent.
                if (!TextUtils.isEmpty(msg)) {
                    // A null token stands for not signed in, so the request is skipped and a toast
                    // asks the user to log in.
                    if (idToken != null) {
                        send_Comments(post.getId(), msg);
                        // The input is cleared and the progress spinner replaces the send button
                        // at once. The reply in send_Comments, whatever it is, brings the button
                        // back.
                        message_edit.setText(null);
                        send_progress.setVisibility(View.VISIBLE);
                        send_btn.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), "Please login..", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // The full list is fetched again each time the view is created.
            GetAllComments(post.getId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    //Calling this function to hide keyboard
    @Override
    public void onDetach() {
        // Runs before super.onDetach while getActivity still returns the host, so the keyboard can
        // be hidden.
        Functions.hideSoftKeyboard(getActivity());
        super.onDetach();
    }


    private void GetAllComments(String postId) {

        try {

            // The request runs on a new thread and the reply comes back on the main thread, so the
            // callbacks can touch views directly.
            RestClient.getInstance().GetAllComments(postId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is only logged; the list stays empty and the count
                            // text keeps its layout value.
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // The body is expected to be a JSON array of comments. Replies
                                    // that are not successful are ignored.
                                    String jsonData = response.body().toString();
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<Comment>>() {
                                    }.getType();
                                    data_list = gson.fromJson(jsonData, type);

                                    // Each successful load builds a new adapter around the new
                                    // list; row taps only log the position and text.
                                    adapter = new Comments_Adapter(context, data_list, (position, item, view) -> {
                                        Util.LOG("LOG: ", "Clicked on: " + position + " " + item.getComment().toString());
                                    });
                                    recyclerView.setAdapter(adapter);
                                    // For example, 3 parsed comments give "3 comments"; one
                                    // comment gives "1 comments".
                                    comment_count_txt.setText(data_list.size() + " comments");
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts msg with the ID token. Any reply restores the send button; on success it appends a
     * locally built comment instead of fetching the list again. The comment is stamped with the
     * device's current time.
     */
    public void send_Comments(String post_ID, String msg) {

        RestClient.getInstance().CommentPost(post_ID, msg, idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                        // A failed request also brings the send button back; the typed text,
                        // already cleared, is not restored.
                        send_progress.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            Util.LOG("Delete CODE2: ", "" + response.code());

                            // The button is restored before the status check, so error statuses
                            // end the spinner too.
                            send_progress.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                            if (response.isSuccessful()) {
                                Comment comment = new Comment();
                                comment.setComment(msg);
                                comment.setDate(new Date());
                                // The email is null when there is no profile, and the name falls
                                // back to Unknown below.
                                comment.setUserEmail(userProfile != null ? userProfile.getProfile().getEmail() : null);
                                if (userProfile != null) {
                                    comment.setUserName(userProfile.getProfile().getUserName());
                                    comment.setUserPhotoUrl(userProfile.getProfile().getPhotoUrl());
                                } else {
                                    comment.setUserName("Unknown");
                                }
                                // Appending to the shared list and notifying the adapter shows the
                                // new comment without a reload.
                                data_list.add(comment);
                                comment_count_txt.setText(data_list.size() + " comments");
                                adapter.notifyDataSetChanged();
                                // Logged after the list and count are updated, with the post id as
                                // the value.
                                logAnalytics("post_comment", post_ID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends an event named logName with log_type, id and the user's email. It reads
     * userProfile.getProfile() with no null check, so it expects a profile.
     */
    public void logAnalytics(String logName, String logvalue) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle params = new Bundle();
        params.putString("log_type", logName);
        params.putString("id", logvalue);
        params.putString("user_email", userProfile.getProfile().getEmail());
        mFirebaseAnalytics.logEvent(logName, params);

    }

}
