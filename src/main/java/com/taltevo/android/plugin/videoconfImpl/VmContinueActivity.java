/*
 * Shows the enterprise's video-conference accounts so the user can select some and renew them for
 * twelve months. It then sends a period-update order and hands the returned order to the payment
 * screen. Selection lives in dataList, which the ContinueAdapter also reads. Row clicks and the
 * select-all toggle recompute effectiveNum and the displayed total. The buy button recomputes the
 * charged total from the same selection and effectiveNum. The account list loads from the server
 * after onCreate when a cached user exists. A local pay-success broadcast opens the success screen
 * and closes this one.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.plugin.videoconfImpl.adapter.ContinueAdapter;
import com.taltevo.android.plugin.videoconfImpl.model.ContinueConfAccount;
import com.taltevo.android.plugin.videoconfImpl.rest.ListEnterpriseVideoConfAccountRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.UpdateConfAccountPeriodRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.MathUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.ConfAccountDTO;
import com.taltevo.rest.videoconf.ConfAccountOrderDTO;
import com.taltevo.rest.videoconf.ListEnterpriseVideoConfAccountCommand;
import com.taltevo.rest.videoconf.ListEnterpriseVideoConfAccountResponse;
import com.taltevo.rest.videoconf.ListVideoConfAccountByEnterpriseIdRestResponse;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodCommand;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodRestResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * REST replies for both requests come back through this activity's onRestComplete and onRestError.
 * Clicks on the buy, select-all and invoice views go through onClick.
 */
public class VmContinueActivity extends BaseFragmentActivity implements RestCallback, View.OnClickListener {

    private final String TAG = VmContinueActivity.class.getSimpleName();


    /**
     * Request ids let onRestComplete tell the account-list reply from the payment reply.
     */
    private final int REQUEST_ORDER_MSG = 1;
    private final int REQUEST_PAYMENT = 2;
    private ListView listView;
    private ContinueAdapter continueAdapter;

    private TextView mShowCompanyName, mShowNickname, mShowPhone;
    private TextView selectAll;
    private TextView showMoney;
    private TextView showTips;
    /**
     * Fixed tier prices, not used for any total; shown and charged totals use each account's
     * category price.
     */
    private int smallPiecePrice = 298;
    private int bigPiecePrice = 358;
    private int useTimeCount = 12; //按一年（12个月）续费
    /**
     * Only a row click or the select-all toggle recounts this value. After a fresh load it stays 0
     * until the selection changes, and the buy button reads whatever the last recount left.
     */
    int effectiveNum = 0;     //有效会议数
    private int divideCount = 5;  //分段点，区分大小会议包算钱
    /**
     * Holds the last total shown on screen; the buy button works out its own local total instead
     * of reading this.
     */
    private float money = 0;
    private UserInfo userInfo;

    /**
     * The adapter is built on this same list instance, so any change here must be followed by
     * notifyDataSetChanged for the rows to redraw.
     */
    private ArrayList<ContinueConfAccount> dataList;

    private CheckBox checkboxInvoice;
    private EditText inputMail;
    private ScrollView scrollView;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, VmContinueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Res.layout(this, "activity_vm_conitinue"));
        initView();
        initData();
        initReceiver();
    }

    private void initView() {
        mShowCompanyName = (TextView) findViewById(Res.id(this, "tv_companyname"));
        mShowNickname = (TextView) findViewById(Res.id(this, "tv_nickname"));
        mShowPhone = (TextView) findViewById(Res.id(this, "tv_phone"));
        showTips = (TextView) findViewById(Res.id(this, "tv_tips"));
        listView = (ListView) findViewById(Res.id(this, "listView"));
        selectAll = (TextView) findViewById(Res.id(this, "tv_selectAll"));
        checkboxInvoice = (CheckBox) findViewById(Res.id(this, "checkbox_invoice"));
        inputMail = (EditText) findViewById(Res.id(this, "inputMail"));
        scrollView = (ScrollView) findViewById(Res.id(this, "scrollView"));

        showMoney = (TextView) findViewById(Res.id(this, "tv_money"));
        dataList = new ArrayList<ContinueConfAccount>();
        continueAdapter = new ContinueAdapter(this, dataList);
        listView.setAdapter(continueAdapter);

        selectAll.setOnClickListener(this);
        checkboxInvoice.setOnClickListener(this);
        findViewById(Res.id(this, "tv_buy")).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row's selection, then recounts everything from scratch rather
                // than adjusting counts by one.
                if (dataList.get(position).isSelect()) {
                    dataList.get(position).setIsSelect(false);
                } else {
                    dataList.get(position).setIsSelect(true);
                }
                continueAdapter.notifyDataSetChanged();
                int selectCount = 0;
                int unselectCount = 0;
                // A row counts as effective when it is selected or its validFlag is 1 or 2, so
                // unselected rows with those flags still push the count toward the tier boundary.
                effectiveNum = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isSelect()) {  //已选的
                        selectCount++;

                    } else {          //未选中的
                        unselectCount++;
                    }
                    //统计有效会议数
                    if (dataList.get(i).isSelect() || dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 1 || dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 2) {
                        effectiveNum++;
                    }
                }
                // The select-all label changes only when every row or no row is selected. A
                // partial selection keeps the previous label, which the select-all handler reads
                // to choose its mode.
                if (selectCount == dataList.size()) {
                    selectAll.setText(getString(Res.string(VmContinueActivity.this, "meeting_continue_cancelall")));
                }
                if (unselectCount == dataList.size()) {
                    selectAll.setText(getString(Res.string(VmContinueActivity.this, "meeting_continue_selectall")));
                }

                //单价调整
                float allPiecePrice = 0;
                // The tier is decided once for all selected rows. For example, two selected rows
                // with a single-account price of 298 and effectiveNum 3 (below divideCount 5) give
                // 596, and times 12 months a total of 7152.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isSelect()) {
                        if (effectiveNum < divideCount) {
                            allPiecePrice = allPiecePrice + dataList.get(i).getConfAccountDTO().getCategory().getSingleAccountPrice().floatValue();
                        } else {
                            allPiecePrice = allPiecePrice + dataList.get(i).getConfAccountDTO().getCategory().getMultipleAccountPrice().floatValue();
                        }
                    }
                }
                money = allPiecePrice * useTimeCount;
                showMoney.setText(String.format(getString(Res.string(VmContinueActivity.this, "meeting_buyaccount_amout")), money));
            }
        });

        // The last ten characters of the tip text become a clickable, theme-coloured link that
        // dials the phone number from resources. The tip string therefore needs at least ten
        // characters for these span offsets to be valid.
        String tips = getString(Res.string(this, "meeting_continue_tips0"));
        SpannableString ss = new SpannableString(tips);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DeviceUtils.call(VmContinueActivity.this, getString(Res.string(VmContinueActivity.this, "meeting_buyaccount_phone")));
            }
        }, tips.length() - 10, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(Res.color(this, "sdk_text_color_theme"))), tips.length() - 10, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showTips.setText(ss);
        showTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {
        // Without a cached user, no header fields are filled and the account list is never
        // requested.
        userInfo = UserCacheSupport.get(this);
        if (userInfo != null) {
            mShowNickname.setText(userInfo.getNickName() == null ? " " : userInfo.getNickName());
            if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
                mShowPhone.setText(userInfo.getPhones().get(0));
            }
            mShowCompanyName.setText(EntityHelper.getEntityContextDisplay());
            loadOrderMsg(true);
        }
    }

    private void initReceiver() {
        // Registered for the activity's whole lifetime and unregistered in onDestroy; only
        // broadcasts with this exact action reach mPaySuccessReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.shenye.localaction.pay_success"));
    }

    private void loadOrderMsg(boolean isShowDialog) {
        if (isShowDialog) {
            showProgress();
        }
        // Lists accounts for the enterprise currently selected in the entity context; the reply is
        // handled under REQUEST_ORDER_MSG.
        ListEnterpriseVideoConfAccountCommand cmd = new ListEnterpriseVideoConfAccountCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        ListEnterpriseVideoConfAccountRequest request = new ListEnterpriseVideoConfAccountRequest(this, cmd);
        request.setId(REQUEST_ORDER_MSG);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    //支付
    private void payment(ArrayList<Long> accountIds, int months, float amount, byte isNeedInvoice, String mailAddress) {
        // With no cached user, nothing is sent and no feedback is shown.
        if (userInfo != null) {
            UpdateConfAccountPeriodCommand cmd = new UpdateConfAccountPeriodCommand();
            cmd.setEnterpriseId(EntityHelper.getEntityContextId());
            // A null enterprise display name is sent as a single space rather than null.
            cmd.setEnterpriseName(EntityHelper.getEntityContextDisplay() == null ? " " : EntityHelper.getEntityContextDisplay());
            cmd.setContactor(userInfo.getNickName());
            if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
                cmd.setMobile(userInfo.getPhones().get(0));
            }
            cmd.setBuyChannel((byte) 1);
            // The float is widened to an exact BigDecimal and rounded half-up to two places, so
            // 7152.0 is sent as 7152.00.
            cmd.setAmount(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP));
            //是否需要发票
            cmd.setInvoiceFlag(isNeedInvoice);
            cmd.setMonths(months);
            cmd.setAccountIds(accountIds);
            // The mail address is set only when the invoice path supplied one; the non-invoice
            // path passes null.
            if (mailAddress != null) {
                cmd.setMailAddress(mailAddress);
            }
            UpdateConfAccountPeriodRequest request = new UpdateConfAccountPeriodRequest(this, cmd);
            request.setId(REQUEST_PAYMENT);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    private void gotoPayModeChoosen(String mOrderType, ConfAccountOrderDTO orderDTO) {
        if (orderDTO != null) {
            // Forwards the server-built order fields unchanged to the payment screen. The bill id
            // is turned into a string and the amount is passed as its BigDecimal text.
            ZLPayActivity.actionActivity(this, mOrderType, orderDTO.getName(), orderDTO.getDescription(), orderDTO.getAmount().toString(),
                    "" + orderDTO.getBillId(), orderDTO.getSignature(), orderDTO.getAppKey(), orderDTO.getTimestamp(), orderDTO.getRandomNum());

        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The id set on the request decides which reply type the response is cast to.
        switch (request.getId()) {
            case REQUEST_ORDER_MSG:
                hideProgress();
                if (request == null || response == null) {
                    return false;
                }
                if (response != null) {
                    ListEnterpriseVideoConfAccountResponse theResponse = ((ListVideoConfAccountByEnterpriseIdRestResponse) response).getResponse();
                    if (theResponse != null) {
                        List<ConfAccountDTO> tempList = theResponse.getConfAccounts();
                        // A null or empty account list leaves the rows already shown untouched
                        // instead of clearing them.
                        if (tempList != null && tempList.size() > 0) {
                            dataList.clear();
                            for (int i = 0; i < tempList.size(); i++) {
                                ContinueConfAccount continueConfAccount = new ContinueConfAccount();
                                // Every reloaded row starts unselected, so any earlier selection
                                // is dropped on reload.
                                continueConfAccount.setIsSelect(false);
                                continueConfAccount.setConfAccountDTO(tempList.get(i));
                                dataList.add(continueConfAccount);
                            }
                            continueAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            case REQUEST_PAYMENT:
                // On this branch progress is hidden only on failure; a successful reply leads
                // straight to the payment screen.
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }
                if (response != null) {
                    ConfAccountOrderDTO confAccountOrderDTO = ((UpdateConfAccountPeriodRestResponse) response).getResponse();
                    if (confAccountOrderDTO != null) {
                        gotoPayModeChoosen(PayConstant.OrderType.DIANSHANG.getCode(), confAccountOrderDTO);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Errors from either request only hide progress; the selection and displayed total stay as
        // they were.
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id(this, "tv_buy")) {

            ArrayList<Long> accountList = new ArrayList<>();
            float allPiecePrice = 0;
            // The charged total uses the same tier rule as the displayed total. It depends on
            // effectiveNum from the last selection change, not on a fresh count here.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelect()) {
                    accountList.add(dataList.get(i).getConfAccountDTO().getId());
                    if (effectiveNum < divideCount) {
                        allPiecePrice = allPiecePrice + dataList.get(i).getConfAccountDTO().getCategory().getSingleAccountPrice().floatValue();
                    } else {
                        allPiecePrice = allPiecePrice + dataList.get(i).getConfAccountDTO().getCategory().getMultipleAccountPrice().floatValue();
                    }
                }
            }
            // With no rows selected, a toast is shown and no order is sent.
            if (accountList.size() > 0) {
                float money = allPiecePrice * useTimeCount;
                boolean isCheckInvoice = checkboxInvoice.isChecked();
                // When an invoice is requested, a non-empty trimmed mail address is required;
                // otherwise a toast asks for it and nothing is sent.
                if (isCheckInvoice) {
                    String mailAddress = inputMail.getText().toString().trim();
                    if (!StringUtils.isEmpty(mailAddress)) {
                        payment(accountList, useTimeCount, MathUtils.floatDigitsAfterPoint(money, 2), checkboxInvoice.isChecked() ? (byte) 1 : (byte) 0, mailAddress);
                    } else {
                        ToastManager.showToastShort(this, getString(Res.string(this, "meeting_buyaccount_tips3")));
                    }
                } else {
                    payment(accountList, useTimeCount, MathUtils.floatDigitsAfterPoint(money, 2), checkboxInvoice.isChecked() ? (byte) 1 : (byte) 0, null);

                }
            } else {
                ToastManager.showToastShort(this, getString(Res.string(this, "meeting_continue_tips1")));
            }
        } else if (v.getId() == Res.id(this, "tv_selectAll")) {
            // The mode is chosen by comparing the button's current label text with the select-all
            // string, so the label doubles as the toggle state.
            String selectTitle = selectAll.getText().toString();
            effectiveNum = 0;
            float allPiecePrice = 0;
            if (selectTitle.equals(getString(Res.string(this, "meeting_continue_selectall")))) {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setIsSelect(true);
                    //统计有效会议数
                    if (dataList.get(i).isSelect() || dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 1 || dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 2) {
                        effectiveNum++;
                    }
                    // Every row is selected and counts as effective, so the tier follows the row
                    // count and every account takes the same tier price.
                    if (dataList.size() < divideCount) {
                        allPiecePrice = allPiecePrice + dataList.get(i).getConfAccountDTO().getCategory().getSingleAccountPrice().floatValue();
                    } else {
                        allPiecePrice = allPiecePrice + dataList.get(i).getConfAccountDTO().getCategory().getMultipleAccountPrice().floatValue();
                    }
                }
                //计算总价
                continueAdapter.notifyDataSetChanged();
                selectAll.setText(getString(Res.string(this, "meeting_continue_cancelall")));

                if (effectiveNum >= divideCount) {
                    money = useTimeCount * allPiecePrice;
                } else {
                    money = useTimeCount * allPiecePrice;
                }
                showMoney.setText(String.format(getString(Res.string(this, "meeting_buyaccount_amout")), money));
            } else {
                // Deselecting all resets the count and shows a total of 0.
                effectiveNum = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setIsSelect(false);
                }
                continueAdapter.notifyDataSetChanged();
                selectAll.setText(getString(Res.string(this, "meeting_continue_selectall")));
                showMoney.setText(String.format(getString(Res.string(this, "meeting_buyaccount_amout")), 0f));
            }
        } else if (v.getId() == Res.id(this, "checkbox_invoice")) {
            // Checking the invoice box reveals the mail field and scrolls to the bottom so the
            // field is in view.
            if (((CheckBox) v).isChecked()) {
                inputMail.setVisibility(View.VISIBLE);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                inputMail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On a pay-success broadcast, opens the success screen with argument 1 and finishes this
     * activity so the user does not return to the renewal form.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VmBuysuccessActivity.actionActivity(VmContinueActivity.this, 1);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }
}
