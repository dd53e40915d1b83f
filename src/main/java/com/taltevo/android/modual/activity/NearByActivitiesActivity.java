/*
 * Shows activities in two swipeable tabs and lets the user narrow them by category or post a new
 * activity. The options menu opens a category chooser for a result. The chosen id and name are
 * stored on this screen, and setFilter turns the name into a local broadcast that carries the
 * filter text. Creating an activity goes through the post editor, also for a result, and a
 * successful return sends the current filter again.
 */
package com.taltevo.android.modual.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.modual.activity.adapter.NearbyActivitiesFragmentPagerAdapter;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;

public class NearByActivitiesActivity extends BaseFragmentActivity 
    implements View.OnClickListener {
    
    /**
     * Extra key of the filter broadcast; it is public so receivers can read the filter text under
     * the same key.
     */
    public static final String KEY_ACTIVITY_SHOTS_FILTER = "key_activity_shots_filter";
    //筛选的RequestCode
    private static final int REQUEST_CODE_FILTER = 1;
    //新建活动的RequestCode
    private static final int REQUEST_CODE_NEW = 2;
    //ViewPager标签
    private ServicePagerHelper mTabs;
    //ViewPager
    private ViewPager mViewPager;
    //ViewPageradapter
    private NearbyActivitiesFragmentPagerAdapter mViewPagerAdapter;
    
    //筛选
    private long mCheckedCategoryId = ActivityTagChoosenFragment.ALL_CATEGORY_ID;
    /**
     * Null until a category has been chosen; while it is null, setFilter broadcasts a null filter.
     */
    private String mCheckedCategoryName = null;

    /**
     * Starts the screen with no extras, so the stored filter always begins at the all-category id.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, NearByActivitiesActivity.class);
        context.startActivity(intent);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initialize action bar.
        getActionBar().setTitle(Res.string(this, "activity_nearby"));

        // builder view.
        setContentView(Res.layout(this, "activity_nearby_activities"));

        mTabs = (ServicePagerHelper) findViewById(Res.id(this, "tabs"));
        mViewPager = (ViewPager) findViewById(Res.id(this, "view_pager"));
        
        // With only two pages, a limit of one keeps the page next to the visible one created while
        // swiping.
        mViewPager.setOffscreenPageLimit(1);

        // The adapter builds both page fragments as soon as it is constructed.
        mViewPagerAdapter = new NearbyActivitiesFragmentPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabs.setShouldExpand(true);

        mTabs.setViewPager(mViewPager);
        //新建活动
        findViewById(Res.id(this, "tv_create_activity")).setOnClickListener(this);
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Res.menu(this, "menu_filter_category"), menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Menu ids are looked up at runtime through Res, so they are not constants and an if chain
        // is used instead of a switch.
        if (item.getItemId() == Res.id(this, "menu_filter")) {
            
            Intent intent = ActivityTagChoosenFragment.buildIntent(this, mCheckedCategoryId, 1, getString(Res.string(this, "activity_tag")));
            startActivityForResult(intent, REQUEST_CODE_FILTER);
        } else if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Cancelled or failed results leave the stored filter unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
            
            case REQUEST_CODE_FILTER:
                if(null != data) {
                    // A missing id extra falls back to 0, not to the all-category id.
                    mCheckedCategoryId = data.getLongExtra("key_activity_category_id", 0);
                    mCheckedCategoryName = data.getStringExtra("key_activity_category_name");
                    setFilter();
                }
                break;
            // After a successful post the unchanged filter is broadcast again, which gives
            // listeners a refresh signal.
            case REQUEST_CODE_NEW:
                //设置筛选
                setFilter();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == Res.id(this, "tv_create_activity")) {
            Intent intent = PostEditorActivity.buildIntent(this, PostCategory.ACTIVITY);
            startActivityForResult(intent, REQUEST_CODE_NEW);
        }
    }
    
    /**
     * Maps the chosen name to filter text. The localized all-category name becomes an empty
     * string, any other name is sent as is, and null stays null. For example, picking the all
     * entry sends "", and picking a named category sends that name.
     */
    private void setFilter() {
        
        String filter = mCheckedCategoryName;
        
        if(null != mCheckedCategoryName 
                && mCheckedCategoryName.equals(getString(Res.string(this, "topic_send_target_all")))) {
            filter = "";
        }
        Intent intent = new Intent("com.taltevo.android.shenye.localaction.activity_shots_filter_change");
        intent.putExtra(KEY_ACTIVITY_SHOTS_FILTER, filter);
        // LocalBroadcastManager delivers this intent only to receivers registered inside the same
        // app process.
        LocalBroadcastManager.getInstance(NearByActivitiesActivity.this).sendBroadcast(intent);
    }
}
