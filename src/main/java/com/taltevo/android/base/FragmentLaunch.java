/*
 * Host activity that builds one fragment by class name and adds it to the content view. launch
 * copies the optional args into the intent extras, then puts the name. onCreate passes all the
 * extras, including the name key, as the fragment's arguments.
 */
package com.taltevo.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts the fragment whose class name is in the extra "fragment-name"; the intent's extras become
 * the fragment's arguments.
 */
public class FragmentLaunch extends BaseFragmentActivity {
    public static final String KEY_FRAGMENT_NAME = "fragment-name";

    public static void launch(Context context, Class<?> clazz) {
        launch(context, clazz.getName(), null);
    }

    public static void launch(Context context, String fragmentName) {
        launch(context, fragmentName, null);
    }

    public static void launch(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // The name is put after args, so an args entry with the same key cannot replace it.
        if (args != null) intent.putExtras(args);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        // Starting from a non-activity context, such as a service or the application, needs a new
        // task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation.
        if (savedInstanceState == null && name != null) {
            Bundle args = getIntent().getExtras();
            Fragment fragment = Fragment.instantiate(this, name, args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
