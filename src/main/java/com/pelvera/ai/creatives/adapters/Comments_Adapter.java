/*
 * Shows a list of Comment objects as RecyclerView rows, each with the author's name, a date, an
 * avatar and the comment text. The adapter keeps the caller's list by reference, so the row count
 * and row contents follow that list, and the caller must notify after changing it. On every bind
 * the row gets a click that reports position and comment to the supplied listener. The avatar gets
 * a click that opens UserProfileActivity only when the comment has a user id.
 */
package com.pelvera.ai.creatives.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvera.ai.R;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.creatives.pojo.Comment;
import com.pelvera.ai.utils.FormatterUtil;

import java.util.ArrayList;

public class Comments_Adapter extends RecyclerView.Adapter<Comments_Adapter.CustomViewHolder> {

    public Context context;
    private ArrayList<Comment> dataList;
    private OnItemClickListener listener;

    public Comments_Adapter(Context context, ArrayList<Comment> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent the layout's own root params are dropped, so the next line sets full
        // width and wrap-content height itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so comments the caller appends appear
        // after the caller notifies the adapter.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        final Comment comment = dataList.get(position);

        // Any exception while binding, such as a null date or null comment text, is printed, and
        // the row keeps the fields already set plus stale values left in the recycled holder.
        try {
            if (comment.getUserName() != null) {
                holder.username.setText(comment.getUserName());
            } else {
                holder.username.setText("Unknown");
            }

            // The Date is passed to FormatterUtil as epoch milliseconds.
            holder.comment_date.setText(FormatterUtil.getRelativeTimeSpanString(context, comment.getDate().getTime()));

            // The photo request is made only when a URL is present, and Glide caches both source
            // and resized images on disk. Without one the default icon is shown.
            if (comment.getUserPhotoUrl() != null) {
                Glide.with(context).load(comment.getUserPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.user_pic);
            } else {
                Glide.with(context).load(R.drawable.ic_user).into(holder.user_pic);
            }
            holder.message.setText(comment.getComment().toString());

            // This rebinds the row click on every bind, so the listener gets the position and
            // comment this holder shows now.
            holder.bind(position, comment, listener);


            // Holders are recycled, so the listener must be cleared when there is no user id.
            // Otherwise a reused row would still open the previous comment's profile.
            if (comment.getUserId() != null) {
                holder.user_pic.setOnClickListener(view -> {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("USER_ID", comment.getUserId());
                    intent.putExtra("USER_NAME", comment.getUserName());
                    intent.putExtra("USER_PHOTO_URL", comment.getUserPhotoUrl());
                    context.startActivity(intent);
                });
            } else {
                holder.user_pic.setOnClickListener(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives taps on a whole row: the bound position, its comment and the tapped view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Comment item, View view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView user_pic;
        TextView username, message, comment_date;

        public CustomViewHolder(View view) {
            super(view);

            username = view.findViewById(R.id.username);
            comment_date = view.findViewById(R.id.comment_date);
            user_pic = view.findViewById(R.id.user_pic);
            message = view.findViewById(R.id.message);
        }

        /**
         * Each call replaces the earlier listener on itemView, so only the latest binding answers
         * taps.
         */
        public void bind(final int position, final Comment item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item, view);
                }
            });
        }

    }


}
