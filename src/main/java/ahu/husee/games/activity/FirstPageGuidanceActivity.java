/*
 * Shows a three-page guidance pager with a radio-button indicator and logs the app channel read
 * from manifest meta-data. onCreate inflates the layout and hands off to initLayout. initLayout
 * builds the pages, ties the page-change listener to the indicator buttons, then calls
 * reportAppChannel. Pressing back simply finishes the activity.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.adapter.MainPagerAdapter;
import ahu.husee.games.fragment.FragmentGuidance;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FirstPageGuidanceActivity extends FragmentActivity {

    private MainPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private RadioButton[] rb_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpageguidance);
        initLayout();
    }

    private void initLayout() {
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.add(new FragmentGuidance(0));
        mPagerAdapter.add(new FragmentGuidance(1));
        mPagerAdapter.add(new FragmentGuidance(2));
        mViewPager = (ViewPager) findViewById(R.id.indicator_pager);
        // Setting the offscreen limit to the page count (3) keeps every guidance fragment alive,
        // so pages are not recreated while swiping.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);

        // Indices 0 to 2 here match the FragmentGuidance arguments 0 to 2 added above, so
        // selecting page pos checks rb_indicator[pos].
        rb_indicator = new RadioButton[3];
        rb_indicator[0] = (RadioButton) findViewById(R.id.rb_indicator_1);
        rb_indicator[1] = (RadioButton) findViewById(R.id.rb_indicator_2);
        rb_indicator[2] = (RadioButton) findViewById(R.id.rb_indicator_3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

            @Override
            public void onPageSelected(final int pos) {
                // The bounds check stops a page added beyond the three buttons from indexing past
                // the array.
                if (pos < rb_indicator.length)
                    rb_indicator[pos].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {}
        });

        reportAppChannel();
    }

    private void reportAppChannel() {
        String channelName = null;
        try {
            // GET_META_DATA must be passed or metaData is not filled in; HUSEE_CHANNEL is the
            // meta-data key read. If the package is not found, the stack trace is printed and
            // channelName stays null.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("HUSEE_CHANNEL");
            System.out.println("HUSEE_CHANNEL:" + channelName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (channelName != null && channelName.equals("")) {
            // 错误渠道号
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
