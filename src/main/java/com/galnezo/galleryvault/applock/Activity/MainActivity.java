/*
 * Hosts the three main pages in a ViewPager and keeps the header and bottom bar in step with the
 * selected page. onCreate publishes the header views and this instance through statics for the
 * pages, builds the pager, and wires both swipes and tab taps to showPage. Activity results are
 * forwarded to every fragment. Back presses during a browser download go to the registered
 * BackPressListener instead of the base class.
 */
package com.galnezo.galleryvault.applock.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import app.gallery.MainPagerAdapter;
import app.gallery.NetworkUtils;
import app.gallery.PermissionUtils;

import lockscreen.AppLockActivity;

/**
 * The vault's main screen: a pager with the folders, search and settings pages, a bottom bar to
 * switch between them and a header with the page title and the folder list's sort, list and grid
 * buttons. The pages reach the header and bottom bar through the static views below.
 */
public class MainActivity extends AppLockActivity {

    /**
     * Reassigned on each onCreate, so they always point at the views of the most recently created
     * instance.
     */
    public static View sortButton;
    public static View listViewButton;
    public static View gridViewButton;
    public static View headerLayout;
    public static View bottomLayout;
    public static View titleLayout;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no instance is
     * alive.
     */
    private static MainActivity instance;

    private ViewPager viewPager;
    private TextView titleText;
    private View headerActions;
    private TextView[] tabs;
    private MultiplePermissionsRequester permissionsRequester;
    /**
     * The browser that registered itself last; asked to confirm leaving while a download runs.
     */
    private NetworkUtils.BackPressListener backPressListener;

    public static MainActivity getInstance() {
        return instance;
    }

    public MultiplePermissionsRequester getPermissionsRequester() {
        return permissionsRequester;
    }

    public void setListener(NetworkUtils.BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main);
        instance = this;
        // The requester belongs to this instance; pages reach it through getPermissionsRequester.
        permissionsRequester = PermissionUtils.createPermissionRequester(this);

        // The unlock screens open this one with "Login" set; any other start asks for the lock.
        if (!getIntent().getBooleanExtra("Login", false)) {
            markNeedsUnlock();
        }

        headerLayout = findViewById(IdRes.main_header_layout);
        titleLayout = findViewById(IdRes.main_title_layout);
        bottomLayout = findViewById(IdRes.main_bottom_layout);
        sortButton = findViewById(IdRes.main_sort_button);
        listViewButton = findViewById(IdRes.main_list_button);
        gridViewButton = findViewById(IdRes.main_grid_button);
        headerActions = findViewById(IdRes.main_header_actions);
        titleText = findViewById(IdRes.main_title_text);

        tabs = new TextView[]{
                findViewById(IdRes.main_tab_folders),
                findViewById(IdRes.main_tab_search),
                findViewById(IdRes.main_tab_settings)};

        viewPager = findViewById(IdRes.main_pager);
        // The adapter is given the tab count, so the pages and the three tabs stay one to one.
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager(), tabs.length));
        // A limit of 2 keeps both other pages alive from any page, so all three fragments stay
        // created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // page is a final copy of the loop index for the click lambda.
            final int page = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
        // The page listener fires only on a change, so the starting page is shown here by hand.
        showPage(viewPager.getCurrentItem());
    }

    /**
     * Titles the header after the page, marks its tab, and shows the sort, list and grid buttons
     * only on the folders page, the one they act on.
     */
    private void showPage(int position) {
        // The title reuses the tab's own text, so the header and tab labels cannot differ.
        titleText.setText(tabs[position].getText());
        headerActions.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(ContextCompat.getColor(this,
                    i == position ? ColorRes.folders_tab_selected : ColorRes.folders_tab_unselected));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search and settings pages start their screens through this activity, so the results
        // are handed on to the pages.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every fragment receives every result, so each must check the request code itself.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleBackPressed() {
        // Leaving while the browser's download runs goes through the browser's exit dialog.
        if (DownLoadImageActivity.isDownloading && backPressListener != null) {
            backPressListener.showExitDialog();
        } else {
            // Also reached when no listener is registered, even while a download runs.
            super.handleBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have set instance before this one is destroyed; the check
        // keeps that reference.
        if (instance == this) {
            instance = null;
        }
    }
}
