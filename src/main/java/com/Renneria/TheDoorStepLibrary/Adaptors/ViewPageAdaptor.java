/*
 * Feeds a fixed set of fragments and their tab titles to a ViewPager, kept in two parallel lists
 * filled through AddFragment. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page
 * reaches the resumed state.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPageAdaptor extends FragmentPagerAdapter{

    private List<Fragment> fragment_list = new ArrayList<>();
    private List<String> fragment_list_title = new ArrayList<>();


    public ViewPageAdaptor(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return fragment_list.get(position);
    }

    @Override
    public int getCount() {
        return fragment_list.size();
    }

    @Override
    public CharSequence getPageTitle(int position){
        return fragment_list_title.get(position);
    }

    /**
     * Adds to both lists together so a fragment and its title share the same index.
     */
    public void AddFragment(Fragment fragment , String title){
        fragment_list.add(fragment);
        fragment_list_title.add(title);
    }
}
