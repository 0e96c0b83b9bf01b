/*
 * Onboarding slideshow: a ViewPager shows OnboardingAdapter pages, and a row of dot TextViews
 * marks the current page. viewListener redraws the dots on each page change and shows the start
 * button only on the last dot. The start button's action depends on the PAGE extra. For CAMERA or
 * SETTING the activity simply closes, returning to its caller. Otherwise it opens XOneHomeActivity
 * in a fresh task, as the cancel button always does.
 */
package com.pelvera.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.pelvera.ai.R;
import com.pelvera.ai.adapters.OnboardingAdapter;
import com.pelvera.ai.xOne.XOneHomeActivity;

public class OnboardingActivity extends AppCompatActivity {
    
    SharedPreferences prefs;
    ViewPager viewPager;
    LinearLayout dotsLayout;
    TextView[] mDots;
    OnboardingAdapter onboardingAdapter;
    CardView StartButton;
    int mCurrentPage;
    String page;
    Context context;
    
    /**
     * Only onPageSelected acts: it records the position and compares it with mDots.length - 1, so
     * with four dots the button appears at position 3 alone.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
        }
        
        @Override
        public void onPageSelected(int position) {
            addDotIndicator(position);
            mCurrentPage = position;
            
            if (position == mDots.length - 1) {
                StartButton.setVisibility(View.VISIBLE);
                
            } else {
                StartButton.setVisibility(View.INVISIBLE);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        viewPager = findViewById(R.id.slideViewPager);
        dotsLayout = findViewById(R.id.dotsLayout);
        StartButton = findViewById(R.id.StartButton);
        
        context = this;
        
        onboardingAdapter = new OnboardingAdapter(this);
        
        viewPager.setAdapter(onboardingAdapter);
        
        addDotIndicator(0);
        viewPager.addOnPageChangeListener(viewListener);
    
        // getExtras() is null when the launching intent carries no extras, so this screen must be
        // started with a PAGE string; a null page would also throw later in OnClickStartButton.
        page = getIntent().getExtras().getString("PAGE");
        
    }


    
    public void OnClickCancelButton(View view) {
        
        GoToHomePage();

    }
    
    public void OnClickStartButton(View view) {

        if(page.equals("CAMERA") || page.equals("SETTING")){
            finish();
        }else {
            GoToHomePage();
        }

    }

    /**
     * NEW_TASK with CLEAR_TASK discards the existing back stack, so Back from the home screen
     * cannot return here. The custom transition is set right after startActivity, where
     * overridePendingTransition takes effect.
     */
    private void GoToHomePage() {

        Intent nextIntent = new Intent(context, XOneHomeActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextIntent);
        overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        finish();
    }
    
    /**
     * Rebuilds all four dots on every call, painting each with indicator_light and then repainting
     * the one at position with theme_color. The count is fixed at four. A position outside 0 to 3
     * throws ArrayIndexOutOfBoundsException, which the catch for missing resources does not
     * handle.
     */
    public void addDotIndicator(int position) {
        try {
            mDots = new TextView[4];
            dotsLayout.removeAllViews();
            
            for (int i = 0; i < mDots.length; i++) {
                
                mDots[i] = new TextView(this);
                mDots[i].setText(Html.fromHtml("&#8226"));
                mDots[i].setTextSize(36);
                mDots[i].setTextColor(getResources().getColor(R.color.indicator_light));
                
                dotsLayout.addView(mDots[i]);
                
            }
            if (mDots.length > 0) {
                mDots[position].setTextColor(getResources().getColor(R.color.theme_color));
                mDots[position].setTextSize(36);
            }
        }catch (Resources.NotFoundException nfe){
            nfe.printStackTrace();
        }
        
    }
}
