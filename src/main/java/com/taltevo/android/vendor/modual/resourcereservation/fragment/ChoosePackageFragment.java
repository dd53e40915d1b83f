/*
 * Lists the package names of one price rule. On a tap it opens ReserveFragment with the untouched
 * site JSON, the chosen package re-serialized to JSON and the price type, all three carried in the
 * fragment arguments set by actionActivity.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.SitePricePackageDTO;
import com.taltevo.rest.rentalv2.SitePriceRuleDTO;

import java.util.ArrayList;
import java.util.List;

/** A price rule with several packages: the user picks one and goes on to the reserve page. */
public class ChoosePackageFragment extends BaseFragment {
    private static final String KEY_SITE = "key_site";
    private static final String KEY_RULE = "key_rule";
    private static final String KEY_PRICE_TYPE = "key_price_type";

    public static void actionActivity(Context context, String siteJson, String ruleJson, byte priceType) {
        Bundle args = new Bundle();
        args.putString(KEY_SITE, siteJson);
        args.putString(KEY_RULE, ruleJson);
        args.putByte(KEY_PRICE_TYPE, priceType);
        FragmentLaunch.launch(context, ChoosePackageFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a rule whose package list is non-null; ChooseTimeUnitFragment only launches
        // this page for rules with more than one package.
        final List<SitePricePackageDTO> packages = GsonHelper.fromJson(getArguments().getString(KEY_RULE), SitePriceRuleDTO.class).getPricePackages();
        List<String> names = new ArrayList<>();
        // Names are added in package order, so a list position is also the index into packages.
        for (SitePricePackageDTO pack : packages) {
            names.add(pack.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The site JSON passes on exactly as received; when launched from
                // ChooseTimeUnitFragment it holds only the rule picked there.
                ReserveFragment.actionActivity(getContext(), getArguments().getString(KEY_SITE),
                        GsonHelper.toJson(packages.get(position)), getArguments().getByte(KEY_PRICE_TYPE));
            }
        });
        return listView;
    }
}
