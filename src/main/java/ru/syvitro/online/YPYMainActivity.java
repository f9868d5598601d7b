package ru.syvitro.online;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.abtractclass.fragment.DBFragmentAdapter;
import ru.syvitro.online.abtractclass.fragment.IDBFragmentConstants;
import ru.syvitro.online.fragment.FragmentYPYGenre;
import ru.syvitro.online.model.GenreModel;

/**
 * The main screen: the tabs in a pager.
 */
public class YPYMainActivity extends YPYFragmentActivity implements IDBFragmentConstants {

    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    public final ArrayList<Fragment> mListHomeFragments = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpCustomizeActionBar();
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        addTab(new FragmentYPYGenre(), R.string.title_genre);
        mViewPager.setAdapter(new DBFragmentAdapter(getSupportFragmentManager(), mListHomeFragments));
        mViewPager.setOffscreenPageLimit(mListHomeFragments.size());
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void addTab(DBFragment fragment, int titleRes) {
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, mListHomeFragments.size());
        fragment.setArguments(args);
        mListHomeFragments.add(fragment);
        mTabLayout.addTab(mTabLayout.newTab().setText(titleRes));
    }

    public void setUpRecyclerViewAsGridView(RecyclerView recyclerView, int spanCount) {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    public void goToGenre(GenreModel genre) {
    }

    public void dimissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
