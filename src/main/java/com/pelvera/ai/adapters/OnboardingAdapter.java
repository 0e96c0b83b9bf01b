/*
 * Supplies the onboarding ViewPager with four fixed slides, each showing an image and a caption
 * taken from parallel arrays at the same index. The page count comes from the titles array, so the
 * images array must be at least as long. Each page is inflated when the pager asks for it and
 * removed from the container when the pager destroys it.
 */
package com.pelvera.ai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvera.ai.R;

public class OnboardingAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public OnboardingAdapter(Context context){
        this.context = context;
    }

    /**
     * Index i here pairs with index i in slide_titles.
     */
    private int[] slide_images = {
            R.drawable.tut01,
            R.drawable.tut02,
            R.drawable.tut03,
            R.drawable.tut04
    };

    private String[] slide_titles = {
            "Choose your desired model",
            "Make a short 360°"+ "\n" + "OR" + " \n" + "Take pictures from all angles ",
            "Upload The Frames To Our Cloud And....",
            "Watch the magic unfold…"
    };

    @Override
    public int getCount() {
        return slide_titles.length;
    }
    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
        // The page key returned by instantiateItem is the view itself.
        return v == obj;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layout = R.layout.onboarding_layout;
        View v = layoutInflater.inflate(layout, container, false);
        ImageView imageView = v.findViewById(R.id.slide_image);
        TextView title = v.findViewById(R.id.slide_title);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(slide_images[position]);

        title.setText(slide_titles[position]);

        container.addView(v);
        return v;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        // The cast assumes the root of onboarding_layout is a RelativeLayout. Any other root type
        // throws ClassCastException.
        container.removeView((RelativeLayout) obj);
    }
}
