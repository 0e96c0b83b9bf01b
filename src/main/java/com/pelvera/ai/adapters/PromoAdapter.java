/*
 * Supplies a ViewPager with one promo card per PromoDetails entry. Each card gets its texts, a
 * status ribbon, and colours parsed from the entry's colour-code strings. Its action button opens
 * the entry's URL only when the status is neither "Coming Soon" nor "Expired". The background
 * graphic is loaded by Glide while a progress bar shows until the load succeeds or fails. Entries
 * with a null id yield an empty card, and pages are keyed by their own views.
 */
package com.pelvera.ai.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvera.ai.R;
import com.pelvera.ai.models.promo.PromoDetails;

import java.util.ArrayList;

public class PromoAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<PromoDetails> promoArrayList;
    private Context context;

    public PromoAdapter(ArrayList<PromoDetails> promoArrayList, Context context) {
        this.promoArrayList = promoArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, so the pager should be notified if
        // that list changes.
        return promoArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.promo_card_dialog, container, false);

        CardView actionButtonCard = view.findViewById(R.id.action_button_card);

        ImageView promoBGImage = view.findViewById(R.id.graphic_background);
        ProgressBar promoProgressBar = view.findViewById(R.id.promoProgressBar);
        TextView promoStatus = view.findViewById(R.id.promo_status);
        TextView promoTitle = view.findViewById(R.id.promo_title);
        TextView promoDescription = view.findViewById(R.id.promo_description);
        TextView promoActionButton = view.findViewById(R.id.promo_action_button);
        RelativeLayout promoStatusLayout = view.findViewById(R.id.promo_status_layout);

        // Entries without an id are still added as pages but left unfilled. Any exception inside
        // this block, such as a null status or colour object, is only printed, leaving the card
        // partly filled.
        if (promoArrayList.get(position).getId() != null) {
            try {
                PromoDetails promoDetails = promoArrayList.get(position);

                // Concatenating with "" turns a null field into the text "null" instead of
                // throwing.
                promoStatus.setText("" + promoDetails.getStatus());
                promoTitle.setText("" + promoDetails.getTitle());
                promoDescription.setText("" + promoDetails.getDescription());
                promoActionButton.setText("" + promoDetails.getActionName());
                promoActionButton.setPaintFlags(promoActionButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


                final String actionUrl = promoDetails.getActionUrl();
                boolean actionButtonStatus;

                // Case-insensitive status check. For example, "EXPIRED" gets ribbon_002 and no
                // click listener, while "Live" hides the ribbon and enables the button.
                if (promoDetails.getStatus().equalsIgnoreCase("Coming Soon")) {
                    actionButtonStatus = false;
                    promoStatusLayout.setBackground(context.getDrawable(R.drawable.ribbon_001));
                } else if (promoDetails.getStatus().equalsIgnoreCase("Expired")) {
                    actionButtonStatus = false;
                    promoStatusLayout.setBackground(context.getDrawable(R.drawable.ribbon_002));
                } else {
                    actionButtonStatus = true;
                    promoStatusLayout.setVisibility(View.GONE);
                }


                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException otherwise. A bad code stops the later colours, the
                // listener and the image load for this card.
                promoTitle.setTextColor(Color.parseColor(promoDetails.getColorCodes().getTitleText()));
                promoDescription.setTextColor(Color.parseColor(promoDetails.getColorCodes().getText()));
                actionButtonCard.setCardBackgroundColor(Color.parseColor(promoDetails.getColorCodes().getButton()));
                promoActionButton.setTextColor(Color.parseColor(promoDetails.getColorCodes().getButtonText()));


                if (actionButtonStatus) {
                    actionButtonCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the action URL in whatever app handles ACTION_VIEW for it.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(actionUrl));
                            context.startActivity(i);
                        }
                    });
                }

                // The listener hides the spinner on both success and failure. Returning false lets
                // Glide still set the image or error state itself.
                promoProgressBar.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(promoDetails.getGraphicUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                promoProgressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                promoProgressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(promoBGImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The card is inserted at index 0 of the container.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
