/*
 * Tabbed screen showing a user's campaigns on three pages titled Aktive, Offene and Beendete. A
 * FragmentPagerAdapter builds one fragment per tab, each pointed at a different server filter, and
 * the TabLayout takes its labels from the same pageTitle array through setupWithViewPager. The
 * window is switched to fullscreen once the content is set.
 */
package de.calsalin.musicarocatausch.kampagne;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import de.calsalin.musicarocatausch.R;

public class ActivityStyle13Activity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    /**
     * Its length fixes the page count, so adding a title adds a page, which getItem serves with
     * the default fragment.
     */
    private final String [] pageTitle = {"Aktive","Offene","Beendete"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity13_layout_yt);

        TabLayout tabLayout = findViewById(R.id.tab_layout_activity3);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View view) {
        // Handles only the back button id; clicks from any other view are ignored.
        if (view.getId() == R.id.btnLoginSignupBack)
            onBackPressed();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 get their own fragment classes, while 2 and any higher position
            // get ActivityStyle13cFragment; each fragment receives its position through the
            // constructor.
            switch (position) {
                case 0:
                    return new ActivityStyle13Fragment(position);
                case 1:
                    return new ActivityStyle13bFragment(position);
                default:
                    return new ActivityStyle13cFragment(position);
            }
        }

        @Override
        public int getCount() {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so fragments are not rebuilt on every swipe.
            return pageTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle[position];
        }
    }
}
