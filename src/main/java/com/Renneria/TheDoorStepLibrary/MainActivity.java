/*
 * MainActivity is the main screen: a tabbed ViewPager whose pages and header icons depend on
 * whether a Firebase user is signed in. onCreate finds the views, sends the device's messaging
 * token to the server for a signed-in user, and builds the pager through setViewPager. A signed-in
 * user gets three pages (book vault, library, menu) plus cart and notification icons; a signed-out
 * user gets only library and menu. Each tab carries a CurrentFragmentVisible tag, and
 * onTabSelected stores it in currentFragmentVisible, which onResume and the static notification
 * callback read to decide which page to refresh. onResume re-reads the sign-in state and rebuilds
 * the pager only when it differs from loginStatus.
 */
package com.Renneria.TheDoorStepLibrary;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Renneria.TheDoorStepLibrary.Adaptors.ViewPageAdaptor;
import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Fragments.BookVaultFragment;
import com.Renneria.TheDoorStepLibrary.Fragments.LibraryFragment;
import com.Renneria.TheDoorStepLibrary.Fragments.MenuFragment;
import com.Renneria.TheDoorStepLibrary.Listeners.NotificationRefreshListener;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Misc.NotificationService;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

/**
 * Acts as its own listener for the two header icons and for tab changes; the tab listener is
 * detached and re-added around every pager rebuild.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener {

    private ImageView notification,cart,loadingImageView;
    private FrameLayout loadingLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MenuFragment menuFragment;
    private LibraryFragment libraryFragment;
    private BookVaultFragment bookVaultFragment;
    private FirebaseAuth mAuth;
    /**
     * loginStatus is the sign-in state the current pager and icons were built for;
     * checkLoginStatus compares the live state against it.
     */
    private boolean isActivityCurrentlyVisible=true,loginStatus;
    private ObjectAnimator scaleAnim;
    private Common_Util cu;
    /**
     * Padding in pixels from the _7sdp dimension, given to the selected tab icon; unselected icons
     * get zero padding.
     */
    private int padding;
    public AlertBox alertBox;

    /**
     * Starts at home because both layouts open on the page tagged home: item 1 when signed in,
     * item 0 when signed out.
     */
    public CurrentFragmentVisible currentFragmentVisible=CurrentFragmentVisible.home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAuth=FirebaseAuth.getInstance();
        alertBox=findViewById(R.id.custom_alert_box);
        // Pan is the starting mode; onTabSelected switches to resize only for the menu page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        checkDeviceApi();
        // Runs before the views are found because it only sends a network request and touches no
        // view.
        updateFcmToken();
        viewPager=findViewById(R.id.main_viewpager);
        tabLayout=findViewById(R.id.tablayout_main);
        notification=findViewById(R.id.notification);
        cart=findViewById(R.id.cart);
        notification.setOnClickListener(this);
        cart.setOnClickListener(this);
        loadingLayout=findViewById(R.id.loading_layout);
        loadingImageView=findViewById(R.id.loading_imageview);
        cu=new Common_Util();
        scaleAnim=cu.getLoadingScaleAnim(loadingImageView);
        // loginStatus and padding must be set before checkCartAndNotificationIcon and
        // setViewPager, which branch on the first and apply the second.
        loginStatus=(mAuth.getCurrentUser()!=null);
        padding=getResources().getDimensionPixelSize(R.dimen._7sdp);
        checkCartAndNotificationIcon();
        setViewPager();
        setNotificationListener();
        // Calling equals on the literal gives false, not an exception, when the extra is absent;
        // the notification screen is opened over the already built pager.
        if ("yes".equals(getIntent().getStringExtra("openNotification"))){
            startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);

        }
    }

    private void setNotificationListener() {

        // The static field keeps this anonymous listener, and with it the activity, until
        // onDestroy clears it. It refreshes only when the book vault is the current page, and the
        // null check covers a user who has never had a signed-in build, where bookVaultFragment
        // was never assigned.
        NotificationService.notificationRefreshListener=new NotificationRefreshListener() {
            @Override
            public void onNotification() {
                if (currentFragmentVisible== CurrentFragmentVisible.bookVault && bookVaultFragment!=null){
                    bookVaultFragment.getFreshData();
                }

            }
        };
    }

    private void updateFcmToken() {
        // Only a signed-in user has a UID to pair with the token, and the token arrives
        // asynchronously in onComplete.
        if (mAuth.getCurrentUser()!=null){
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // A failed fetch, for example with no network, has no result to send.
                    if (!task.isSuccessful()) return;
                    String fcm=task.getResult().getToken();
                    VolleyDownloadClass volleyDownloadClass=new VolleyDownloadClass(MainActivity.this);
                    HashMap<String,String> map=new HashMap<>();
                    map.put("op","updateFCM");
                    map.put("UID",mAuth.getUid());
                    map.put("FCM",fcm);
                    // Posts a form of three fields (op=updateFCM, UID, FCM) to the URL held under
                    // "UserURL" in remote config. Both listener callbacks below are empty, so
                    // neither the response nor an error is acted on.
                    volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"),map);
                    volleyDownloadClass.volleyListener=new VolleyListener() {
                        @Override
                        public void onSuccess(String response) {
                        }
                        @Override
                        public void onError(String error) {
                        }
                    };
                }
            });

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent call below read this new intent's
        // extras, not those that first started the activity.
        setIntent(intent);
        if (getIntent().getBooleanExtra("bookVault",false)){
            // Page 0 is the book vault in the signed-in layout; the vault is then told to reload
            // its data.
            viewPager.setCurrentItem(0,true);
            bookVaultFragment.getFreshData();
        }
    }

    /**
     * Rebuilds the icons and pager only when the sign-in state has changed since the last check,
     * so an unchanged state keeps the current pages. A rebuilt pager shows the home page.
     */
    public void checkLoginStatus(){
        mAuth=FirebaseAuth.getInstance();
        boolean signedIn=mAuth.getCurrentUser()!=null;
        if (loginStatus!=signedIn) {
            loginStatus=signedIn;
            checkCartAndNotificationIcon();
            setViewPager();
            // A rebuilt pager opens on the home page, so the stored tag is reset to match it.
            currentFragmentVisible=CurrentFragmentVisible.home;
        }
    }

    private void checkCartAndNotificationIcon(){
        if (loginStatus){
            notification.setVisibility(View.VISIBLE);
            cart.setVisibility(View.VISIBLE);
        }
        else {
            notification.setVisibility(View.GONE);
            cart.setVisibility(View.GONE);
        }

    }

    private void updateNotificationIcon(){
        // With pending notifications the badged icon is shown with its tint cleared so its own
        // colours appear; otherwise the plain icon is tinted solid black. onResume calls this, so
        // the badge is updated after returning from another screen.
        if (!MyApplicationClass.anyNotification){
            notification.setImageResource(R.drawable.notification_icon_latest);
            notification.setColorFilter(Color.argb(255, 0, 0, 0));
        }
        else {
            notification.setImageResource(R.drawable.notification_icon_badged);
            notification.clearColorFilter();
        }
    }

    public void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        // scaleAnim is created in onCreate from Common_Util on loadingImageView, so these two
        // calls need onCreate to have run.
        scaleAnim.start();
    }

    public void hideLoading(){
        loadingLayout.setVisibility(View.INVISIBLE);
        // end() moves the animation to its final value, not just pausing it, and the overlay is
        // made invisible but still takes layout space.
        scaleAnim.end();
    }

    private void checkDeviceApi(){
        // On Lollipop (API 21) and later the separate shadow view is hidden; older versions keep
        // it visible.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            findViewById(R.id.shadow_view).setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Releases the static callback, which holds this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationService.notificationRefreshListener=null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityCurrentlyVisible=false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkLoginStatus runs before the switch and may rebuild the pager and reset the tag to
        // home. Example: after a sign-out on another screen, loginStatus changes from true to
        // false, the tag becomes home, and the switch refreshes nothing. The home page is never
        // refreshed here because the switch has no case for it.
        updateNotificationIcon();
        checkLoginStatus();
        isActivityCurrentlyVisible=true;
        switch (currentFragmentVisible){
            case menu:{
                menuFragment.getFreshData();
                break;
            }
            case bookVault:{
                bookVaultFragment.getFreshData();
                break;
            }
        }
    }

    private void setViewPager(){

        // A new adapter is made on every build, so old and new page lists are never mixed.
        ViewPageAdaptor viewPageAdaptor=new ViewPageAdaptor(getSupportFragmentManager());

        // commitNow removes each fragment the support manager holds, old pager pages included, at
        // once, so none from an earlier build is still attached when the new adapter is set.
        for(Fragment fragment: getSupportFragmentManager().getFragments())
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        // Detached because setupWithViewPager selects a tab before setCustomView has run, and
        // onTabSelected reads the custom view; it is added back at the end once every tab has its
        // view.
        tabLayout.removeOnTabSelectedListener(MainActivity.this);

        if (loginStatus){
            Log.i("auishuidfhasuif",String.valueOf(viewPageAdaptor.getCount()));
            bookVaultFragment =new BookVaultFragment();
            libraryFragment =new LibraryFragment();
            menuFragment =new MenuFragment();
            viewPageAdaptor.AddFragment(bookVaultFragment,null);
            viewPageAdaptor.AddFragment(libraryFragment,null);
            viewPageAdaptor.AddFragment(menuFragment,null);
            viewPager.setAdapter(viewPageAdaptor);
            // Page 1, the library tagged home, is shown first. An offscreen limit of 3 is at least
            // the page count minus one, so no page is destroyed while swiping between the ends.
            viewPager.setCurrentItem(1);
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
            // The loop count must equal the pages added, because getTabAt(i) is configured per
            // page: 0 book vault, 1 home, 2 menu.
            for (int i = 0; i < 3; i++) {
                View tabView=getLayoutInflater().inflate(R.layout.custom_tab_layout,null);
                ImageView imageView=tabView.findViewById(R.id.icon);
                if (i==0){
                    imageView.setImageResource(R.drawable.book_vault_latest);
                    tabLayout.getTabAt(i).setTag(CurrentFragmentVisible.bookVault);
                    imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                }
                else if (i==1){
                    tabLayout.getTabAt(i).setTag(CurrentFragmentVisible.home);
                    imageView.setImageResource(R.drawable.home_latest);
                    imageView.setBackgroundResource(R.drawable.circle_bg);
                    imageView.setPadding(padding,padding,padding,padding);
                    // The selected look (circle background, padding, pink tint) is applied here by
                    // hand to the opening tab, since the listener is detached; it must stay the
                    // same as in onTabSelected, and the white tint on the other tabs the same as
                    // in onTabUnselected.
                    imageView.setColorFilter(Color.argb(255, 206, 7, 85));
                }
                else {
                    tabLayout.getTabAt(i).setTag(CurrentFragmentVisible.menu);
                    imageView.setImageResource(R.drawable.menu_latest);
                    imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                }
                tabLayout.getTabAt(i).setCustomView(tabView);
                Log.i("auishuidfhasuif",String.valueOf(viewPageAdaptor.getCount()));

            }

        }
        else {
            Log.i("auishuidfhasuif",String.valueOf(viewPageAdaptor.getCount()));
            libraryFragment =new LibraryFragment();
            menuFragment=new MenuFragment();
            viewPageAdaptor.AddFragment(libraryFragment,null);
            viewPageAdaptor.AddFragment(menuFragment,null);
            viewPager.setAdapter(viewPageAdaptor);
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);
            // Two-page layout with no book vault: tab 0 is the library tagged home, tab 1 the
            // menu.
            for (int i = 0; i < 2; i++) {
                View tabView=getLayoutInflater().inflate(R.layout.custom_tab_layout,null);
                ImageView imageView=tabView.findViewById(R.id.icon);
                if (i==0){
                    tabLayout.getTabAt(i).setTag(CurrentFragmentVisible.home);
                    imageView.setImageResource(R.drawable.home_latest);
                    imageView.setBackgroundResource(R.drawable.circle_bg);
                    imageView.setPadding(padding,padding,padding,padding);
                    imageView.setColorFilter(Color.argb(255, 206, 7, 85));
                }
                else {
                    tabLayout.getTabAt(i).setTag(CurrentFragmentVisible.menu);
                    imageView.setImageResource(R.drawable.menu_latest);
                    imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                }
                tabLayout.getTabAt(i).setCustomView(tabView);
            }

        }
        // Re-added only after every tab has a tag and a custom view, which onTabSelected and
        // onTabUnselected both need.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // The press animation plays before the view id is used to choose which screen to open.
        v.startAnimation(MyApplicationClass.buttonClick70);
        int id=v.getId();
        if(id==R.id.notification){
            startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);

        }
        else if(id==R.id.cart){
            startActivity(new Intent(MainActivity.this, CartActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tab is tagged in setViewPager, so the tag is one of the three enum values. Menu
        // uses resize for the soft keyboard, while book vault and home use pan; default is reached
        // by no current constant.
        CurrentFragmentVisible cf=(CurrentFragmentVisible) tab.getTag();
        currentFragmentVisible=cf;
        switch (cf){
            case menu:{
                menuFragment.getFreshData();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                break;
            }
            case bookVault:{
                bookVaultFragment.getFreshData();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                break;
            }
            case home:{
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                break;
            }
            default:{
                break;
            }
        }
        // Gives the newly selected tab the same highlight that setViewPager gives the opening tab.
        View tabView=tab.getCustomView();
        ImageView img=tabView.findViewById(R.id.icon);
        img.setBackgroundResource(R.drawable.circle_bg);
        img.setPadding(padding,padding,padding,padding);
        img.setColorFilter(Color.argb(255, 206, 7, 85));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView=tab.getCustomView();
        ImageView img=tabView.findViewById(R.id.icon);
        // Resource 0 removes the background, and zero padding with a white tint restores the
        // unselected look.
        img.setBackgroundResource(0);
        img.setPadding(0,0,0,0);
        img.setColorFilter(Color.argb(255, 255, 255, 255));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * bookVaultFragment is only assigned by a signed-in build of the pager, so this relies on such
     * a build having run.
     */
    public void refreshBookVaultFragment(){
        bookVaultFragment.getFreshData();
    }

    /**
     * Tags telling which page a tab stands for; home is the library page, which has a tab in both
     * layouts.
     */
    public enum CurrentFragmentVisible{
        home,
        menu,
        bookVault;
    }

}
