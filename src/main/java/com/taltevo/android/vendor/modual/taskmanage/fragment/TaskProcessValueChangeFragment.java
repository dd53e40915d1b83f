/*
 * Lets the user pick one value of a task field from a single-choice list and returns it.
 * actionActivityForResult opens the generic fragment host with this class name, a title, the
 * candidate Items and the current Item. onCreateView reads the same keys from its arguments,
 * checks the current value, and a click returns the chosen Item under KEY_RETURN_VALUE and
 * finishes the host. Item is parcelable, so it can travel in the intent both ways.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

import java.util.ArrayList;

/** Picks one value of a task field from a list; the chosen Item is returned under KEY_RETURN_VALUE. */
public class TaskProcessValueChangeFragment extends BaseFragment {
    public static final String KEY_RETURN_VALUE = "key_return_value";
    private static final String KEY_VALUES = "key_values";
    private static final String KEY_SELECTED = "key_selected";

    /**
     * The caller receives the pick in onActivityResult for this requestCode. Only a row click sets
     * RESULT_OK, so backing out returns no Item.
     */
    public static void actionActivityForResult(Fragment fragment, String title, int requestCode, ArrayList<Item> values, Item selected) {
        Intent intent = new Intent(fragment.getActivity(), FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, TaskProcessValueChangeFragment.class.getName());
        intent.putExtra("displayName", title);
        intent.putParcelableArrayListExtra(KEY_VALUES, values);
        intent.putExtra(KEY_SELECTED, selected);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final because the click listener reads it. Row positions index straight into
        // this list.
        final ArrayList<Item> values = getArguments().getParcelableArrayList(KEY_VALUES);
        Item selected = getArguments().getParcelable(KEY_SELECTED);
        setTitle(mActionBarTitle);
        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, values));
        // A row matches the current value when both id and name are equal; extraJson is ignored.
        // With a null current value no row is checked, and if several rows match, single-choice
        // mode leaves only the last one checked.
        for (int i = 0; i < values.size(); i++) {
            if (selected != null && values.get(i).id == selected.id && values.get(i).name.equals(selected.name)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the Item at the clicked position, parceled into the result intent, then
                // closes the host activity.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_RETURN_VALUE, values.get(position)));
                getActivity().finish();
            }
        });
        return listView;
    }

    /**
     * One selectable value: an id, a display name and optional extra JSON.
     */
    public static class Item implements Parcelable {
        private final long id;
        private final String name;
        /**
         * Null when the two-argument constructor is used. It is parceled and returned unchanged.
         */
        private final String extraJson;

        public Item(long id, String name) {
            this(id, name, null);
        }

        public Item(long id, String name, String extraJson) {
            this.id = id;
            this.name = name;
            this.extraJson = extraJson;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExtraJson() {
            return extraJson;
        }

        /**
         * ArrayAdapter shows each row as the item's toString, so this sets the text users see.
         */
        @Override
        public String toString() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order id, name, extraJson. createFromParcel must read them
            // in exactly this order, or the values shift.
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(extraJson);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in.readLong(), in.readString(), in.readString());
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
