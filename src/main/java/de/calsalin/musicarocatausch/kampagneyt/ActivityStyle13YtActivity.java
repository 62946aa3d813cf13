/*
 * Hosts three tabs titled "Aktive", "Offene" and "Beendete" in a ViewPager linked to a TabLayout,
 * in a fullscreen window. The private ViewPagerAdapter creates ActivityStyle13YtFragment,
 * ActivityStyle13bYtFragment or ActivityStyle13cYtFragment for positions 0, 1 and 2. It passes
 * each one a boolean "index" argument taken from pageIds. setupWithViewPager gets the tab labels
 * from the adapter's getPageTitle.
 */
package de.calsalin.musicarocatausch.kampagneyt;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import de.calsalin.musicarocatausch.R;

public class ActivityStyle13YtActivity extends AppCompatActivity implements View.OnClickListener {


    ViewPager viewPager;
    /**
     * Indexed by page position, so it must hold at least WIZARD_PAGES_COUNT entries.
     */
    private final String [] pageTitle = {"Aktive","Offene","Beendete"};
    /**
     * Passed to each new page as its "index" argument and reset to false afterwards; nothing here
     * sets it to true.
     */
    Boolean pageIds=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity13_layout_yt);

        TabLayout tabLayout = findViewById(R.id.tab_layout_activity3);
        viewPager = findViewById(R.id.viewPager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Every callback of this listener is empty, so page changes trigger nothing extra.
        viewPager.addOnPageChangeListener(new WizardPageChangeListener());
        tabLayout.setupWithViewPager(viewPager);

        // Hides the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLoginSignupBack)
            onBackPressed();
    }

    private class WizardPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment yet for
     * that position, so pages that are kept alive are not rebuilt.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private int WIZARD_PAGES_COUNT = 3;

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0, 1 or 2; getCount keeps requests within
            // that range.
            Fragment fragment = null;
            Bundle b = new Bundle();
            switch (position) {
                case 0:
                    fragment = new ActivityStyle13YtFragment(position);
                    b.putBoolean("index", pageIds);
                    fragment.setArguments(b);
                    pageIds = false;
                    break;
                case 1:
                    fragment = new ActivityStyle13bYtFragment(position);
                    b.putBoolean("index", pageIds);
                    fragment.setArguments(b);
                    pageIds = false;
                    break;
                case 2:
                    fragment = new ActivityStyle13cYtFragment(position);
                    b.putBoolean("index", pageIds);
                    fragment.setArguments(b);
                    pageIds = false;
                    break;
            }

            // Logs each time a page fragment is actually created.
            Log.e("durchlauf",position+"");
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // The default id is the position itself, which the base adapter uses to tag and find
            // existing fragments.
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            return WIZARD_PAGES_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions above 2 would fall outside the titles array.
            return pageTitle[position];
        }
    }
}
