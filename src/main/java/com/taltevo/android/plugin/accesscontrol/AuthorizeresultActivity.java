/*
 * Reads an int result from its launch intent and shows the success text only for 0, or the failure
 * text otherwise. A button closes the screen.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.Res;

/** Outcome of a key grant: result 0 granted, 1 failed. */
public class AuthorizeresultActivity extends BaseFragmentActivity {
    /**
     * The extra's key, written by actionActivity and read in onCreate.
     */
    private static final String RESULT = "result";

    public static void actionActivity(Context context, int result) {
        Intent intent = new Intent(context, AuthorizeresultActivity.class);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_accesscontrol_authorizeresult"));
        // A missing extra defaults to 1 and so shows failure; any value other than 0, such as 2,
        // shows failure too.
        boolean granted = getIntent().getIntExtra(RESULT, 1) == 0;
        ((TextView) findViewById(Res.id(this, "tv_result"))).setText(Res.string(this, granted ? "ac_authorize_success" : "ac_authorize_failure"));
        // Closing only finishes this screen; no result is returned to the caller.
        findViewById(Res.id(this, "btn_finish")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
