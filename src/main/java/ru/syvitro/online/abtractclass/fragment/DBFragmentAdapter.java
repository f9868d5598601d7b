/*
 * Serves pages to a ViewPager straight from a caller-supplied fragment list, so page count and
 * order follow that list. Removing a page runs the base detach step, then tries to drop a view and
 * reports any failure to Crashlytics.
 */
package ru.syvitro.online.abtractclass.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class DBFragmentAdapter extends FragmentPagerAdapter {

    public final ArrayList<Fragment> fragments;

    public DBFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // Only the visible page is resumed; other pages are held at the started state.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        try {
            // The cast or the removal may throw; the exception is recorded instead of thrown.
            container.removeView((View) object);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
