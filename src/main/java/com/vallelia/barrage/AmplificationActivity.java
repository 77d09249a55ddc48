/*
 * Hosts two tabbed pages, ExpandFragment and RereadFragment, in a ViewPager tied to a
 * ColorClipTabLayout, with a back button that closes the screen. onCreate binds the views first
 * and then builds the pager, because initViewPager uses the bound tab and pager fields. Each time
 * a page is selected, its index goes out on the shared bus as a ValueEvent. ExpandFragment listens
 * for that event and stops live amplification when index 1 is chosen.
 */
package com.vallelia.barrage;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallelia.barrage.bus.EventBusHolder;
import com.vallelia.barrage.bus.ValueEvent;
import com.vallelia.barrage.view.ColorClipTabLayout;
import com.syido.marquee.R;

import java.util.ArrayList;
import java.util.List;

public class AmplificationActivity extends AppCompatActivity {

    @BindView(R.id.back_click)
    ImageView backClick;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.type_tab)
    ColorClipTabLayout typeTab;
    @BindView(R.id.type_viewPager)
    ViewPager typeViewPager;

    /**
     * titles and fragments are parallel lists matched by index. getCount uses only titles.size(),
     * so both lists must have the same length or getItem will fail for the extra index.
     */
    protected void initViewPager() {
        FragmentPagerAdapter fragmentPagerAdapter;
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add(0, "实时扩音");
        titles.add(1, "录音复读");
        fragments.add(0, new ExpandFragment());
        fragments.add(1, new RereadFragment());
        // The adapter hands back the two fragment instances already built above and never makes
        // new ones.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        typeViewPager.setAdapter(fragmentPagerAdapter);

        typeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("joker", "onPageSelected" + position);
                // The page index is posted as a ValueEvent. ExpandFragment's subscriber stops
                // amplifying on 1, which is the second tab.
                EventBusHolder.getBus().post(new ValueEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //使用 TabLayout 和 ViewPager 相关联
        typeTab.setupWithViewPager(typeViewPager);
        // The tab strip and the pager are both set to page 0, so they start out in step.
        typeTab.setLastSelectedTabPosition(0);
        typeViewPager.setCurrentItem(0);
        // With two pages and a limit of 2, the pager keeps both fragments alive while the other
        // page is shown.
        typeViewPager.setOffscreenPageLimit(titles.size());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amplification);
        // Views must be bound before initViewPager runs, or typeViewPager and typeTab would still
        // be null.
        ButterKnife.bind(this);
        initViewPager();
    }

    @OnClick(R.id.back_click)
    public void onViewClicked() {
        finish();
    }
}
