/*
 * Supplies the main screen's pager with its pages: a folder list at position 0, app search at 1
 * and settings at 2. The caller sets the page count.
 */
package app.gallery;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.folders.SettingsFragment;
import app.folders.AppSearchFragment;
import app.folders.FolderListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    int mPageCount;

    public MainPagerAdapter(Context context, FragmentManager fm, int pageCount) {
        super(fm);

        this.mPageCount = pageCount;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call. Positions outside 0–2 return null, so the count
        // passed to the constructor should not exceed three.
        switch (position) {
            case 0: {
                return new FolderListFragment();
            }
            case 1: {
                return new AppSearchFragment();
            }
            case 2: {
                return new SettingsFragment();
            }
        }

        return null;
    }
}
