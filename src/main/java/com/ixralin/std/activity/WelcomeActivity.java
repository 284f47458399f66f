/*
 * Shows a swipeable welcome guide built from theme-defined startup images, then moves on to the
 * login screen. initView records the item count in length, creates one ImageView per startup item
 * and hands the list to WelcomePagerAdapter. addEvent wires the start button and the page
 * listener, and onPageSelected shows the button only on the last page. A click on that button
 * opens LoginActivity and finishes this activity.
 */
package com.ixralin.std.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixralin.std.adapter.WelcomePagerAdapter;
import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;
import com.ixralin.std.util.TextSizeUtil;

import java.util.ArrayList;

/**
 * 欢迎页面
 *
 */

public class WelcomeActivity extends BaseActivity implements OnPageChangeListener {

    private ViewPager viewPager;
    private ArrayList<View> views;
    private PagerAdapter pagerAdapter;
    private Button startButton;
    /**
     * The number of guide pages; onPageSelected compares against length - 1, so the value must be
     * set in initView before any page is selected.
     */
    private int length = 1;

    @Override
    public int getContentViewId() {

        return R.layout.activity_welcome;
    }

    @Override
    public boolean loadScope(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void initView() {
        // The count comes from the size of the theme's startup item list, and the same list
        // supplies each image name in the loop below.
        length = theme.getStartup().getItem().size();
        viewPager = (ViewPager) TextSizeUtil.findLayoutViewById(R.id.viewpage, this);
        startButton = (Button) TextSizeUtil.findLayoutViewById(R.id.startButton, this);

        viewPager.setBackgroundColor(StringUtils.transfer(theme.getStartupbgcolor()));

        views = new ArrayList<View>();

        for (int i = 0; i < length; i++) {

            ImageView imageView = new ImageView(context);
            // Each item is used as an image name; black is passed to the skin
            // loader as the fallback.
            SkinUtil.changeSkin(this, imageView, 1, Color.BLACK, theme.getStartup().getItem().get(i));
            views.add(imageView);
        }
        pagerAdapter = new WelcomePagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void addEvent() {
        startButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startButton:
                // finish() removes the welcome screen, so Back from the next screen does not
                // return to the guide.
                goActicity(LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // With three items, length is 3 and selecting index 2 shows the button; swiping back to
        // index 0 or 1 hides it again with GONE, so it takes no space.
        if (arg0 == length - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

}
