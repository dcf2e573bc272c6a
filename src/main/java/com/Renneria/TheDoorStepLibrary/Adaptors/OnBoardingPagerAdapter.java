/*
 * Supplies the onboarding ViewPager pages, one per list entry, each showing an image loaded with
 * Glide and a description text. Each page view is added to the container and returned as its own
 * key, so isViewFromObject matches by identity and destroyItem removes that same view.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.Renneria.TheDoorStepLibrary.Objects.OnBoardingObject;
import com.Renneria.TheDoorStepLibrary.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OnBoardingPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<OnBoardingObject> list;

    public OnBoardingPagerAdapter(Context context, ArrayList<OnBoardingObject> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The inflater comes from the constructor's context, not from the container.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the layout's root params are not applied until addView
        // attaches the page.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.onboarding_page_layout, null);

        ImageView onBoardingImageView = layout.findViewById(R.id.onBoardingImageView);
        TextView onBoardingDescriptionTextView = layout.findViewById(R.id.onBoardingDescriptionTextView);

        Glide.with(context).load(list.get(position).getImage()).into(onBoardingImageView);
        onBoardingDescriptionTextView.setText(list.get(position).getDescription());

        // The page must be added to the container before being returned, or the pager has nothing
        // to show.
        container.addView(layout);

        return layout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast to View always holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
