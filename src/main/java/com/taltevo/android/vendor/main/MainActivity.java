/*
 * Builds the main screen: the current-account view in the action bar, a ViewPager of the adapter's
 * pages, and a row of equally wide tabs kept in sync with the pager in both directions. The
 * activity binds itself to the app and refreshes the account view in onContextChanged. The version
 * check runs only on a fresh start. The pull-to-refresh attacher is exposed for the pages to use.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.strategyImpl.AuthAccessStrategy;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.version.VersionChecker;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.dialog.AccountDashBoardDialog;
import com.taltevo.android.sdk.widget.actionbarpulltorefresh.PullToRefreshAttacher;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.MainPagerHelper;
import com.taltevo.android.vendor.main.view.CurrentAccountInfoView;

/**
 * The main screen: the four tabs of MainFragmentPagerAdapter over a tab strip, and the current
 * scene in the action bar, which opens the scene switcher (a tourist is asked to log on first).
 */
public class MainActivity extends BaseFragmentActivity implements TaltevoApp.OnContextChangedListener {
    private PullToRefreshAttacher mRefreshAttacher;
    private LinearLayout mTabs;
    private CurrentAccountInfoView mAccountInfoView;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A context that is not an activity has no task to start into, so NEW_TASK is required;
        // from an activity, the screen stays in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRefreshAttacher = new PullToRefreshAttacher(this, new PullToRefreshAttacher.Options());
        // One strategy is built per activity and reused on every tap; the dashboard dialog opens
        // only when verify() returns true.
        final AuthAccessStrategy auth = new AuthAccessStrategy(this, null);
        mAccountInfoView = new CurrentAccountInfoView(this, new CurrentAccountInfoView.OnClick() {
            @Override
            public void onClick() {
                if (auth.verify()) {
                    new AccountDashBoardDialog(MainActivity.this).show();
                }
            }
        });
        // getActionBar() is null under a theme with no action bar; in that case the account view
        // is never shown.
        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setCustomView(mAccountInfoView.getView());
        }
        // Binds this activity to the app; onContextChanged below then refreshes the account view.
        TaltevoApp.bindContext(this);

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(this, getSupportFragmentManager());
        // Keeps every page alive: with four pages the limit is 3, so swiping away never destroys a
        // tab's fragment.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        pager.setAdapter(adapter);
        mTabs = (LinearLayout) findViewById(R.id.tabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each click listener captures its own index.
            final int position = i;
            MainPagerHelper.TabItem item = adapter.getTabItem(i);
            TextView tab = new TextView(this);
            tab.setText(item.label);
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally, so four tabs each take a quarter.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the first tab is selected by
        // hand.
        selectTab(0);
        // Limited to a fresh start, so recreation, such as rotation, does not run the version
        // check again.
        if (savedInstanceState == null) {
            VersionChecker.checkUp(this, true);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Marks exactly the tab at position as selected and clears all the others.
            mTabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onContextChanged() {
        mAccountInfoView.update();
    }

    public PullToRefreshAttacher getRefreshAttacher() {
        return mRefreshAttacher;
    }
}
