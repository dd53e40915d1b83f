/*
 * Lets the user pick one of a site's price rules by its rental type label. It then narrows the
 * site JSON to that rule and routes on by the rule's package count: to ChoosePackageFragment for
 * several packages, or straight to ReserveFragment with the single package or none. The site JSON
 * travels in the arguments; it is parsed once for the list and again, as a tree, by withRule.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.SitePriceRuleDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A site with several price rules: the user picks the time unit (hour, day, ...). The site then
 * goes on with that rule alone, to the package choice or straight to the reserve page.
 */
public class ChooseTimeUnitFragment extends BaseFragment {
    private static final String KEY_SITE = "key_site";

    public static void actionActivity(Context context, String siteJson) {
        Bundle args = new Bundle();
        args.putString(KEY_SITE, siteJson);
        FragmentLaunch.launch(context, ChooseTimeUnitFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String siteJson = getArguments().getString(KEY_SITE);
        // The site must carry a non-null rule list; rule order here matches the JSON array that
        // withRule indexes.
        final List<SitePriceRuleDTO> rules = GsonHelper.fromJson(siteJson, RentalSiteDTO.class).getSitePriceRules();
        String[] unitNames = getResources().getStringArray(R.array.rental_type_names);
        List<String> labels = new ArrayList<>();
        for (SitePriceRuleDTO rule : rules) {
            Byte type = rule.getRentalType();
            // The rental type indexes the rental_type_names array; a null, negative or too large
            // type gets an empty label, e.g. type 5 with four names shows a blank row.
            labels.add(type != null && type >= 0 && type < unitNames.length ? unitNames[type] : "");
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SitePriceRuleDTO rule = rules.get(position);
                String site = withRule(siteJson, position);
                // A missing price type is sent as 0.
                byte priceType = rule.getPriceType() != null ? rule.getPriceType() : 0;
                if (rule.getPricePackages() != null && rule.getPricePackages().size() > 1) {
                    ChoosePackageFragment.actionActivity(getContext(), site, GsonHelper.toJson(rule), priceType);
                } else if (rule.getPricePackages() != null && rule.getPricePackages().size() == 1) {
                    ReserveFragment.actionActivity(getContext(), site, GsonHelper.toJson(rule.getPricePackages().get(0)), priceType);
                } else {
                    // A null or empty package list sends an empty package string.
                    ReserveFragment.actionActivity(getContext(), site, "", priceType);
                }
            }
        });
        return listView;
    }

    /** The site JSON with only the rule at position. */
    private static String withRule(String siteJson, int position) {
        // Editing the JSON tree rather than a DTO keeps every field of the site, mapped by
        // RentalSiteDTO or not. For rules [hour, day] and position 1, the result's sitePriceRules
        // is [day], which ReserveFragment reads as get(0).
        JsonObject site = JsonParser.parseString(siteJson).getAsJsonObject();
        JsonArray rule = new JsonArray();
        rule.add(site.getAsJsonArray("sitePriceRules").get(position));
        site.add("sitePriceRules", rule);
        return site.toString();
    }
}
