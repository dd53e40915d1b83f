/*
 * Supplies a four-tab pager of order-record lists. Each tab is an order record fragment built up
 * front for one bill query status, and all four share the same resource type id. Tab order,
 * fragment keys and the title array must stay aligned: getCount and getPageTitle read the titles,
 * while getItem reads the fragment map at the same position.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.vendor.modual.resourcereservation.fragment.OrderRecordFragment;
import com.taltevo.rest.rentalv2.BillQueryStatus;

public class ReservationRecordAdapter extends FragmentPagerAdapter {

    //有效订单
    private static final int FRAGMENT_VALID_ORDER = 0;
    //待支付
    private static final int FRAGMENT_TO_BE_PAID = 1;
    //结束订单
    private static final int FRAGMENT_END_ORDER = 2;
    //取消订单
    private static final int FRAGMENT_CANCELED_ORDER = 3;

    //有效订单 待支付 已结束 已取消
    private static final String[] TITLES = new String[]{"有效订单","待支付","已结束","已取消"};

    /**
     * Filled once in the constructor; getItem returns these same instances rather than creating
     * new ones on each call.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>(4);

    public ReservationRecordAdapter(FragmentManager fm, Long resourceTypeId) {
        super(fm);
        // Keys 0 to 3 map to the valid, unpaid, finished and canceled queries, matching the order
        // of the titles.
        fragments.append(FRAGMENT_VALID_ORDER, OrderRecordFragment.newInstance(BillQueryStatus.VALID.getCode(), resourceTypeId));
        fragments.append(FRAGMENT_TO_BE_PAID, OrderRecordFragment.newInstance(BillQueryStatus.UNPAY.getCode(), resourceTypeId));
        fragments.append(FRAGMENT_END_ORDER, OrderRecordFragment.newInstance(BillQueryStatus.FINISHED.getCode(), resourceTypeId));
        fragments.append(FRAGMENT_CANCELED_ORDER, OrderRecordFragment.newInstance(BillQueryStatus.CANCELED.getCode(), resourceTypeId));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

}
