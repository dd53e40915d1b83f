/*
 * Collects the applicant's acceptance remark for a repair task and returns it as the result under
 * KEY_CONTENT. The caller starts it with actionActivityForResult and reads the text in its result
 * callback.
 */
package com.taltevo.android.vendor.modual.propertyrepairflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Acceptance of a finished repair: the applicant's remark goes back to the flow case screen, which
 * fires the accepting button with it.
 */
public class AcceptanceActivity extends BaseFragmentActivity {
    public static final String KEY_CONTENT = "content";

    /**
     * Only taskId is put into the intent, and it is read back as a Serializable to fill the title.
     */
    public static void actionActivityForResult(Activity activity, Long taskId, Long ownerId, Byte ownerType, int requestCode) {
        Intent intent = new Intent(activity, AcceptanceActivity.class);
        intent.putExtra("taskId", taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance);
        setTitle(getString(R.string.acceptance_title, getIntent().getSerializableExtra("taskId")));
        final EditText content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing back instead finishes without this result, so the caller gets
                // RESULT_CANCELED and no content.
                setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT, content.getText().toString()));
                finish();
            }
        });
    }
}
