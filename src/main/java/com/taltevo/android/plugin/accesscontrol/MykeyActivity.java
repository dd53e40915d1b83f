/*
 * Shows the user's keys in a swipeable pager whose pages come from MykeyFragmentPagerAdapter, and
 * opens AuthorizerecordActivity from the grant-record link. It keeps no state of its own: the
 * pager adapter owns the tab fragments through the support fragment manager.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.adapter.MykeyFragmentPagerAdapter;
import com.taltevo.android.sdk.widget.Res;

/** My keys: the available and remote-open key tabs, and the way to the grant history. */
public class MykeyActivity extends BaseFragmentActivity {

    /**
     * Starts the screen from any context; a non-activity context would need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, MykeyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_accesscontrol_mykey"));
        ViewPager pager = (ViewPager) findViewById(Res.id(this, "viewPager"));
        // The support fragment manager lets the adapter attach and restore the tab fragments with
        // this activity's lifecycle.
        pager.setAdapter(new MykeyFragmentPagerAdapter(this, getSupportFragmentManager()));
        findViewById(Res.id(this, "tv_authorize_record")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MykeyActivity.this, AuthorizerecordActivity.class));
            }
        });
    }
}
