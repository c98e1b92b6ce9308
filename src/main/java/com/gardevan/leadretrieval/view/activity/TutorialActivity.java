/*
 * Hosts the tutorial pages in a ViewPager with a circle indicator, and SkipContinue ends the
 * tutorial. The PARAM_FIRST_RUN extra, true when absent, goes to the pager adapter and sets
 * skipClass. On a first run, SkipContinue opens CompanyCodeActivity and finishes; otherwise it
 * only finishes, returning to the previous screen.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.adapters.PagerAdapter.TutorialPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends LeadRetrievalFragmentActivity {

    public static final String PARAM_FIRST_RUN = "PARAM_FIRST_RUN";

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.circles_indicator)
    CirclePageIndicator mCirclesIndicator;

    private PagerAdapter mPagerAdapter;

    private boolean isFirstRun = true;

    private Class<?> skipClass;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.isFirstRun = getIntent().getBooleanExtra(PARAM_FIRST_RUN, true);

        setLayouts(R.layout.activity_tutorial, -1);

        // Only a first run has a screen to move on to; otherwise skipClass is null.
        if(isFirstRun)
            skipClass = CompanyCodeActivity.class;
        else
            skipClass = null;

        setTitle(getString(R.string.Tutorial));
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        configure_activity();
    }

    private void configure_activity()
    {
        mPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(),isFirstRun);

        mPager.setAdapter(mPagerAdapter);
        // The indicator follows the pager, so it must be attached after the adapter is set.
        mCirclesIndicator.setViewPager(mPager);
    }

    public void SkipContinue()
    {
        if(skipClass!=null)
        {
            Intent intent = new Intent(this, skipClass);
            startActivity(intent);

            finish();
        }
        else
            finish();
    }
}
