/*
 * Runs a three-page swipeable introduction and then moves the user on to LendBookActivity.
 * onCreate loads the button animation, builds the pager and its tab dots in setViewPagerAdapter,
 * and gives both buttons the same action. While a page before the last is showing, the skip button
 * and tab dots are visible. Reaching the last page hides them and reveals the animated get-started
 * button, and paging back reverses this.
 */
package com.Renneria.TheDoorStepLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Renneria.TheDoorStepLibrary.Adaptors.OnBoardingPagerAdapter;
import com.Renneria.TheDoorStepLibrary.Objects.OnBoardingObject;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class OnBoardingActivity extends AppCompatActivity {

    private ViewPager pager;
    private TabLayout indicator;
    private Button getStartedButton, skipButton;
    /**
     * Loaded once in onCreate and reused each time the get-started button is revealed.
     */
    private Animation buttonAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        pager = findViewById(R.id.onBoardingViewPager);
        indicator = findViewById(R.id.onBoardingTabIndicator);
        getStartedButton = findViewById(R.id.onBoardingGetStartedButton);
        skipButton = findViewById(R.id.onBoardingSkipButton);

        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.onboarding_get_started_button_animation);

        setViewPagerAdapter();

        // Get started and skip lead to the same place, so skipping from any page skips the rest of
        // the tour.
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLendBookActivity();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLendBookActivity();
            }
        });


    }

    /**
     * Starts LendBookActivity without calling finish on this activity.
     */
    private void goToLendBookActivity() {
        Intent i = new Intent(OnBoardingActivity.this, LendBookActivity.class);
        startActivity(i);
    }

    private void setViewPagerAdapter() {

        // Must stay effectively final because the anonymous listeners below read its size. With
        // three entries, the last page index is 2.
        ArrayList<OnBoardingObject> list = new ArrayList<>();
        list.add(new OnBoardingObject(R.drawable.onboarding_img1, getResources().getString(R.string.onBoarding_desc1)));
        list.add(new OnBoardingObject(R.drawable.onboarding_img2, getResources().getString(R.string.onBoarding_desc2)));
        list.add(new OnBoardingObject(R.drawable.onboarding_img3, getResources().getString(R.string.onBoarding_desc3)));

        OnBoardingPagerAdapter onBoardingPagerAdapter = new OnBoardingPagerAdapter(this, list);
        pager.setAdapter(onBoardingPagerAdapter);
        // setupWithViewPager creates one tab per pager page, so the number of dots follows the
        // adaptor's item count.
        indicator.setupWithViewPager(pager);
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection fires only when the already selected tab is tapped again. On the
                // last tab it repeats the swap done in onPageSelected, so tapping the final dot
                // also reveals the get-started button.
                if (tab.getPosition() == list.size() - 1) {
                    skipButton.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    getStartedButton.setVisibility(View.VISIBLE);
                    getStartedButton.setAnimation(buttonAnim);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so with three pages only position 2 shows the
                // get-started button.
                if (position == list.size() - 1) {
                    indicator.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    getStartedButton.setVisibility(View.VISIBLE);
                    getStartedButton.setAnimation(buttonAnim);
                } else {
                    // Swiping back from the last page undoes the swap.
                    indicator.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                    getStartedButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
