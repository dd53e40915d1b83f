/*
 * Hosts AllAddressFragment through FragmentLaunch and adds a menu action that opens the address
 * editor in add mode.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.sdk.widget.Res;

/**
 * The user's addresses (AllAddressFragment) with a menu item to add one.
 */
public class AddressInfoActivity extends FragmentLaunch {

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, AddressInfoActivity.class);
        // FragmentLaunch is given the fragment's class name under KEY_FRAGMENT_NAME.
        intent.putExtra(KEY_FRAGMENT_NAME, AllAddressFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, Res.id(this, "menu_new"), 0, Res.string(this, "address_add"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returns true without calling super, so only this item is added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the base class.
        if (item.getItemId() == Res.id(this, "menu_new")) {
            AddressEditorActivity.add(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
