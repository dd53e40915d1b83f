/*
 * Builds its screen in code: a text line with the server base from Controller, then five buttons
 * whose list index picks one Controller export or delete call. Every call goes through the
 * Controller singleton.
 */
package com.taltevo.android.developer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Developer options: shows the server and copies out / deletes the database and preference dumps
 * through {@link Controller}.
 */
public class DeveloperOptionsActivity extends BaseFragmentActivity {

    public static void action(Activity activity) {
        activity.startActivity(new Intent(activity, DeveloperOptionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton keeps the context of its first caller, so if this activity is first, the
        // activity itself is the context the singleton holds.
        final Controller controller = Controller.getInstance(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView server = new TextView(this);
        server.setText(controller.getServer());
        root.addView(server);
        // The order must match the switch below: indexes 0 to 3 map to their cases, and the fifth
        // label, index 4, reaches default and deletes everything.
        String[] labels = {"导出数据库", "导出偏好设置", "删除导出的数据库", "删除导出的偏好设置", "全部删除"};
        for (int i = 0; i < labels.length; i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int which = i;
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (which) {
                        case 0: controller.writeOutDB(); break;
                        case 1: controller.writeOutSharedPrefs(); break;
                        case 2: controller.delOutDB(); break;
                        case 3: controller.delOutSharedPrefs(); break;
                        default: controller.delAll(); break;
                    }
                }
            });
            root.addView(button);
        }
        setContentView(root);
    }
}
