package ru.syvitro.online.abtractclass.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the tab and detail fragments. findView runs once the view exists.
 */
public abstract class DBFragment extends Fragment implements IDBFragmentConstants {

    private int mIndex = -1;

    public abstract void findView();

    public void startLoadData() {
    }

    public void notifyData() {
    }

    /**
     * Reads the tab index that the activity put into the arguments.
     */
    public void onExtractData() {
        Bundle args = getArguments();
        if (args != null) {
            mIndex = args.getInt(KEY_INDEX, -1);
        }
    }

    public boolean isFirstInTab() {
        return mIndex == 0;
    }

    /**
     * True while the fragment wants to keep the Back key for itself.
     */
    public boolean isCheckBack() {
        return false;
    }

    /**
     * Drops this fragment, as when a detail screen is restored without its data.
     */
    public void backToHome(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
    }
}
