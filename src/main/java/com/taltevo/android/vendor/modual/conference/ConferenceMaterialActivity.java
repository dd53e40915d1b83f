/*
 * Shows a meeting-room booking that already exists as a bill, loads the extra items that can be
 * rented with it, and lets the user set item counts and an invoice option. From there the user
 * either submits the items for payment or cancels the bill. actionActivity packs the site name,
 * the rule ids, the site id and the bill as JSON into the Intent, and initData reads them back,
 * fills the header views and starts the item query. All three REST calls use this activity as
 * their callback, and onRestComplete tells them apart by the ids 1001 (cancel), 1002 (item query)
 * and 1003 (add items). The amount shown as the total lives in total, and rentalItems holds the
 * list that the add call sends.
 */
package com.taltevo.android.vendor.modual.conference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.rest.techpark.rental.AddRentalItemBillRequest;
import com.taltevo.android.rest.techpark.rental.CancelRentalBillRequest;
import com.taltevo.android.rest.techpark.rental.FindRentalSiteItemsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.tools.DoubleUtils;
import com.taltevo.android.vendor.modual.conference.adapter.SiteItemAdapter;
import com.taltevo.android.vendor.widget.SwitchButton;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.rental.AddRentalBillItemCommand;
import com.taltevo.rest.techpark.rental.AddRentalBillItemCommandResponse;
import com.taltevo.rest.techpark.rental.AmorpmFlag;
import com.taltevo.rest.techpark.rental.CancelRentalBillCommand;
import com.taltevo.rest.techpark.rental.FindRentalSiteItemsCommand;
import com.taltevo.rest.techpark.rental.FindRentalSiteItemsCommandResponse;
import com.taltevo.rest.techpark.rental.InvoiceFlag;
import com.taltevo.rest.techpark.rental.RentalAddRentalItemBillRestResponse;
import com.taltevo.rest.techpark.rental.RentalBillDTO;
import com.taltevo.rest.techpark.rental.RentalFindRentalSiteItemsRestResponse;
import com.taltevo.rest.techpark.rental.RentalOwnerType;
import com.taltevo.rest.techpark.rental.RentalSiteRulesDTO;
import com.taltevo.rest.techpark.rental.SiteItemDTO;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

public class ConferenceMaterialActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback,
        OnChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Formats each rule date as year-month-day for the reserved-time line; being static, it is
     * shared by every instance.
     */
    private static final SimpleDateFormat YYYYMMDDFOMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * 会议室地址
     */
    private TextView tvMaterialSiteAddress;
    /**
     * 预订日期及其时间段
     */
    private TextView tvMaterialReverseDate;
    /**
     * 价格
     */
    private TextView tvMaterialSitePrice;
    /**
     * 产品列表
     */
    private ListView siteList;
    /**
     * 是否需要发票，默认不需要
     */
    private SwitchButton sbBtn;
    /**
     * Invoice flag code sent with the add-items call. It starts at NONEED, so leaving the switch
     * untouched means no invoice, and onCheckedChanged moves it between NEED and NONEED.
     */
    private byte invoiceEnable = InvoiceFlag.NONEED.getCode();
    /**
     * 定金
     */
    private TextView tvMaterialReservePrice;
    /**
     * 总价
     */
    private TextView tvTotalPrice;

    private TextView tvPay;

    private RentalBillDTO rentalBillDTO;

    private Long rentalSiteId;
    /**
     * Read from the Intent and sent as the rule id list of the item query.
     */
    private long[] rentalSiteIds;

    /**
     * Starts as the bill's reserve price, gains the sum of all item prices once the query returns,
     * and then moves by each delta passed to onChange. Example: a reserve price of 100 with items
     * priced 20 and 30 gives 150.
     */
    private double total = 0;
    /**
     * Set by the first onChange. While it is false, addRentalItemBill resets every item count to
     * 1, which matches a total that counts each item once.
     */
    private boolean isChange = false;
    /**
     * Starts empty so addRentalItemBill has a list to check if the query response has not arrived;
     * the response replaces it.
     */
    private List<SiteItemDTO> rentalItems = new ArrayList<>();

    /**
     * Prints prices with at most two decimals and no trailing zeros, so 150.0 shows as 150 and
     * 150.456 as 150.46.
     */
    private DecimalFormat format = new DecimalFormat("#.##");

    /**
     * The boxed id array is turned into a primitive long array for the Intent, and initData reads
     * the same keys back.
     */
    public static void actionActivity(Context context, String name, Long[] rentalSiteIds, Long rentalSiteId, String json) {
        Intent intent = new Intent(context, ConferenceMaterialActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("rentalSiteIds", ArrayUtils.toPrimitive(rentalSiteIds));
        intent.putExtra("rentalSiteId", rentalSiteId);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_conference_material"));
        if (getActionBar() != null) {
            getActionBar().setTitle(Res.string(this, "title_items_choose"));
        }
        // Registered here and removed in onDestroy, so the receiver lives as long as the screen.
        initReceiver();
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver,
                new IntentFilter("com.taltevo.android.shenye.localaction.pay_success"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }

    private void initView() {
        tvMaterialSiteAddress = (TextView) findViewById(Res.id(this, "tv_material_site_address"));
        tvMaterialReverseDate = (TextView) findViewById(Res.id(this, "tv_reserve_date"));
        tvMaterialSitePrice = (TextView) findViewById(Res.id(this, "tv_material_site_price"));
        siteList = (ListView) findViewById(Res.id(this, "site_list"));
        sbBtn = (SwitchButton) findViewById(Res.id(this, "sb_btn"));
        tvMaterialReservePrice = (TextView) findViewById(Res.id(this, "tv_material_reserve_price"));
        tvTotalPrice = (TextView) findViewById(Res.id(this, "tv_material_total_price"));
        tvPay = (TextView) findViewById(Res.id(this, "tv_pay"));
    }

    private void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        rentalSiteIds = intent.getLongArrayExtra("rentalSiteIds");
        // A missing site id becomes 0.
        rentalSiteId = intent.getLongExtra("rentalSiteId", 0);
        String json = intent.getStringExtra("json");
        // The bill arrives as JSON and is decoded with Gson; its reserve price seeds total.
        rentalBillDTO = GsonHelper.fromJson(json, RentalBillDTO.class);
        total = rentalBillDTO.getReservePrice().doubleValue();
        tvMaterialSiteAddress.setText(name);
        // Builds one entry per rule: the formatted date followed by the AM or PM string, with
        // commas between entries and none after the last. With no rules, the date view keeps its
        // layout text.
        if (CollectionUtils.isNotEmpty(rentalBillDTO.getRentalSiteRules())) {
            StringBuffer time = new StringBuffer();
            List<RentalSiteRulesDTO> rentalSiteRulesDTOs = rentalBillDTO.getRentalSiteRules();
            int size = rentalSiteRulesDTOs.size();
            for (int i = 0; i < size; i++) {
                RentalSiteRulesDTO rentalSiteRulesDTO = rentalSiteRulesDTOs.get(i);
                time.append(YYYYMMDDFOMATTER.format(rentalSiteRulesDTO.getRuleDate()));
                time.append(rentalSiteRulesDTO.getAmorpm().byteValue() == AmorpmFlag.AM.getCode() ? getString(Res.string(this, "AM")) : getString(Res.string(this, "PM")));
                if (i != (size - 1)) {
                    time.append(",");
                }
            }
            tvMaterialReverseDate.setText(time);
        }
        tvMaterialSitePrice.setText(getString(Res.string(this, "price"), format.format(rentalBillDTO.getSitePrice())));
        tvMaterialReservePrice.setText(getString(Res.string(this, "deposit_price"), format.format(rentalBillDTO.getReservePrice())));
        tvTotalPrice.setText(getString(Res.string(this, "total_price"), format.format(total)));
        // The item query runs last, after total holds the reserve price, because its response adds
        // the item prices on top.
        findRentalSiteItemsRequest();
    }

    private void initListener() {
        sbBtn.setOnCheckedChangeListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumption;
        if (item.getItemId() == android.R.id.home) {
            consumption = true;
            onBackPressed();
        } else {
            consumption = super.onOptionsItemSelected(item);
        }
        return consumption;
    }

    /**
     * Back, and also the home button through onOptionsItemSelected, does not close the screen
     * directly. It asks whether to give up the booking, and the screen closes only after the
     * cancel call completes.
     */
    @Override
    public void onBackPressed() {
        showCancelOrderDialog();
    }

    private void showCancelOrderDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, Res.string(this, "dialog_title_hint"),
                Res.string(this, "dialog_msg_give_up_booking"),
                new ConfirmDialog.OnConfirmClickedListener() {
                    @Override
                    public void onCancelClicked() {

                    }

                    @Override
                    public void onConfirmClicked() {
                        // Only confirming sends the cancel request; the screen then closes in
                        // onRestComplete under id 1001.
                        cancelRentalBill();

                    }
                }
        );
        confirmDialog.show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id(this, "tv_pay")) {
            addRentalItemBill();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Routes each response by the id its request was given before it was executed.
        switch (request.getId()) {
            case 1001:
                // Calls the parent's back handling rather than this class's onBackPressed, which
                // would show the dialog again.
                super.onBackPressed();
                break;
            case 1002:
                RentalFindRentalSiteItemsRestResponse findRentalSiteItemsRestResponse = (RentalFindRentalSiteItemsRestResponse) response;
                FindRentalSiteItemsCommandResponse findRentalSiteItemsCommandResponse = findRentalSiteItemsRestResponse.getResponse();
                rentalItems = findRentalSiteItemsCommandResponse.getSiteItems();
                SiteItemAdapter adapter = new SiteItemAdapter(rentalItems);
                adapter.setListener(this);
                siteList.setAdapter(adapter);
                // The item prices are summed on their own first, then added to total once, with
                // DoubleUtils.add used at each step.
                double itemPrices = 0;
                for (SiteItemDTO siteItemDTO : rentalItems) {
                    itemPrices = DoubleUtils.add(itemPrices, siteItemDTO.getItemPrice().doubleValue());
                }
                total = DoubleUtils.add(total, itemPrices);
                tvTotalPrice.setText(getString(Res.string(this, "total_price"), format.format(total)));
                break;
            case 1003:
                // A zero reserve price means there is nothing to pay, so the booking is confirmed
                // with a dialog whose two buttons both close the screen. Otherwise the order
                // fields from the response open the payment screen and this one closes.
                if (rentalBillDTO.getReservePrice().doubleValue() == 0) {
                    ConfirmDialog cfm = new ConfirmDialog(this, Res.string(this, "dialog_title_hint"), Res.string(this, "booking_success"), new ConfirmDialog.OnConfirmClickedListener() {
                        @Override
                        public void onCancelClicked() {
                            finish();
                        }
                        @Override
                        public void onConfirmClicked() {
                            finish();
                        }
                    });
                    cfm.setConfirmHint(getString(Res.string(this, "button_confirm")), true);
                    cfm.setCancelHint(getString(Res.string(this, "button_cancel")), false);
                    cfm.show();
                } else {
                    RentalAddRentalItemBillRestResponse rentalItemBillRestResponse = (RentalAddRentalItemBillRestResponse) response;
                    AddRentalBillItemCommandResponse resp = rentalItemBillRestResponse.getResponse();
                    // The amount is passed as text, built by string concatenation.
                    ZLPayActivity.actionActivity(this, resp.getOrderType(), resp.getName(),
                            resp.getDescription(), "" + resp.getAmount(), resp.getOrderNo(),
                            resp.getSignature(), resp.getAppKey(), resp.getTimestamp(), resp.getRandomNum());
                    finish();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // No error is acted on here; every error returns false.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Called by the item adapter. price is added to total as a change, so it can lower the total,
     * and count is stored on the item at position, which must lie inside rentalItems.
     */
    @Override
    public void onChange(double price, Integer position, int count) {
        isChange = true;
        total = DoubleUtils.add(total, price);
        tvTotalPrice.setText(getString(Res.string(this, "total_price"), format.format(total)));
        SiteItemDTO siteItemDTO = rentalItems.get(position);
        siteItemDTO.setCounts(count);
    }


    /**
     * Closes this screen when a payment success is broadcast locally, for example by the payment
     * flow started under id 1003.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 查询物品
     */
    private void findRentalSiteItemsRequest() {
        FindRentalSiteItemsCommand cmd = new FindRentalSiteItemsCommand();
        cmd.setRentalSiteId(rentalSiteId);
        //项目id
        cmd.setCommunityId(rentalBillDTO.getCommunityId());
        //业务管理系统id
        cmd.setOwnerId(rentalBillDTO.getOwnerId());
        //业务管理系统类型
        cmd.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        cmd.setSiteType("MEETINGROOM");

        // The command takes a List, so the primitive id array is copied into one.
        List<Long> rentalSiteRuleIds = new ArrayList<>();
        for (long siteId : rentalSiteIds) {
            rentalSiteRuleIds.add(siteId);
        }
        cmd.setRentalSiteRuleIds(rentalSiteRuleIds);

        FindRentalSiteItemsRequest request = new FindRentalSiteItemsRequest(this, cmd);
        // Id 1002 sends the response to the item branch of onRestComplete, where total is updated.
        request.setId(1002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void addRentalItemBill() {
        AddRentalBillItemCommand cmd = new AddRentalBillItemCommand();
        cmd.setRentalSiteId(rentalSiteId);
        cmd.setOwnerId(rentalBillDTO.getOwnerId());
        cmd.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        cmd.setCommunityId(rentalBillDTO.getCommunityId());
        cmd.setInvoiceFlag(invoiceEnable);
        cmd.setSiteType("MEETINGROOM");
        cmd.setRentalBillId(rentalBillDTO.getRentalBillId());
        // If the adapter has never reported a change, every item is sent with count 1. Once
        // onChange has run, the counts it stored are kept.
        if (CollectionUtils.isNotEmpty(rentalItems) && !isChange) {
            for (SiteItemDTO siteItemDTO : rentalItems) {
                siteItemDTO.setCounts(1);
            }
        }
        cmd.setRentalItems(rentalItems);
        AddRentalItemBillRequest request = new AddRentalItemBillRequest(this, cmd);
        // Id 1003 leads to the booking-success dialog or the payment screen in onRestComplete.
        request.setId(1003);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void cancelRentalBill() {
        // Uses the same owner, community, bill id and site type as the other two calls, so the
        // same bill is cancelled.
        CancelRentalBillCommand cmd = new CancelRentalBillCommand();
        cmd.setCommunityId(rentalBillDTO.getCommunityId());
        cmd.setOwnerId(rentalBillDTO.getOwnerId());
        cmd.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        cmd.setRentalBillId(rentalBillDTO.getRentalBillId());
        cmd.setSiteType("MEETINGROOM");
        CancelRentalBillRequest request = new CancelRentalBillRequest(this, cmd);
        // Id 1001 makes onRestComplete close the screen through the parent's back handling.
        request.setId(1001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            invoiceEnable = InvoiceFlag.NEED.getCode();
        } else {
            invoiceEnable = InvoiceFlag.NONEED.getCode();
        }
    }
}
