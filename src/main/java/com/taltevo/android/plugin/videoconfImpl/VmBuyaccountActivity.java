/*
 * Lets the current user buy video-conference accounts for the current enterprise and hands the
 * order on to payment. On creation it binds the views, fills in user details from the cache and
 * requests the category data. That response sets the unit prices, the bulk threshold, the minimum
 * period and the capacity used by every later price calculation. The count buttons recompute the
 * unit price and total from those fields. The buy button validates the count and the invoice mail,
 * then sends an order whose reply opens the payment screen. A local pay-success broadcast,
 * registered for the activity's lifetime, opens the success screen and closes this one.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.plugin.videoconfImpl.rest.ListConfCategoryRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.MathUtils;
import com.taltevo.android.videoconf.rest.CreateConfAccountOrderOnlineRequest;
import com.taltevo.android.videoconf.rest.GetConfTelPriceRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.ConfAccountOrderDTO;
import com.taltevo.rest.videoconf.ConfCategoryDTO;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineCommand;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineRestResponse;
import com.taltevo.rest.videoconf.ListConfCategoryCommand;
import com.taltevo.rest.videoconf.ListConfCategoryResponse;
import com.taltevo.rest.videoconf.ListConfCategoryRestResponse;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the REST callback for its three requests, told apart by request id, and as the single
 * click listener for every button and the invoice checkbox.
 */
public class VmBuyaccountActivity extends BaseFragmentActivity implements RestCallback, View.OnClickListener {

	private final String TAG = VmBuyaccountActivity.class.getSimpleName();
	private ScrollView scrollView;
	private TextView mShowNickname;
	private TextView mShowCompanyName;
	private TextView mShowPhone;
	private TextView mShowUnitprice;
	private TextView mShowProducttype;
	private TextView mInputCount;
	private TextView mShowTerm;
	private TextView mShowPrice;
	private TextView mShowTips;
	private CheckBox mCheckSupport;
	private CheckBox mCheckInvoice;
	private EditText inputMail;
	private UserInfo userInfo;

	/**
	 * Pricing state, all zero until the category response arrives. bigPiecePrice applies while
	 * existing plus requested accounts stay below divideCount, and smallPiecePrice applies from
	 * there on. useTimeCount is the minimum period that multiplies each total, and confCapacity
	 * keeps the capacity code sent with the order.
	 */
	private float bigPiecePrice;
	private float smallPiecePrice;
	private int divideCount;
	private int effectiveNum; // 该域下已有账号数量
	private int confCapacity;
	private int useTimeCount;
	/**
	 * Ids set on each request so onRestComplete can tell which reply it is handling.
	 */
	private final int REQUEST_ORDER_MSG = 1;
	private final int REQUEST_PAYMENT   = 2;
	private final int REQUEST_PRICE		= 3;

	/**
	 * Starts the screen with no extras; all of its data is loaded after creation.
	 */
	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, VmBuyaccountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout(this, "activity_vm_buyaccount"));
		// initData needs the views from initView, since it writes user details into them and
		// starts the load whose reply fills more of them.
		initView();
		initData();
		initReceiver();
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(Res.id(this, "scrollView"));
		mShowCompanyName = (TextView) findViewById(Res.id(this, "tv_companyname"));
		mShowNickname = (TextView) findViewById(Res.id(this, "tv_nickname"));
		mShowPhone = (TextView) findViewById(Res.id(this, "tv_phone"));
		mShowUnitprice = (TextView) findViewById(Res.id(this, "tv_unitPrice"));
		mShowProducttype = (TextView) findViewById(Res.id(this, "tv_productType"));
		mInputCount = (TextView) findViewById(Res.id(this, "input_num_et"));
		mShowTerm = (TextView) findViewById(Res.id(this, "tv_term"));
		mCheckSupport = (CheckBox) findViewById(Res.id(this, "checkbox_out"));
		mCheckInvoice = (CheckBox) findViewById(Res.id(this, "checkbox_invoice"));
		mShowTips = (TextView) findViewById(Res.id(this, "tv_tips"));
		mShowPrice=(TextView)findViewById(Res.id(this, "tv_price"));
		inputMail = (EditText) findViewById(Res.id(this, "inputMail"));
		findViewById(Res.id(this, "tv_buy")).setOnClickListener(this);
		findViewById(Res.id(this, "increase_count_btn")).setOnClickListener(this);
		findViewById(Res.id(this, "decrease_count_btn")).setOnClickListener(this);
		findViewById(Res.id(this, "btn_showPrice")).setOnClickListener(this);
		mCheckInvoice.setOnClickListener(this);

		// 提示语末尾10个字符为可点击拨打的电话号码
		String str = getString(Res.string(this, "meeting_buyaccount_tips0"));
        SpannableString spannableString = new SpannableString(str);
        // Tapping the span dials the number from the meeting_buyaccount_phone resource, not the
        // text shown. The tips resource must be at least 10 characters long, or the negative start
        // index makes setSpan throw.
        spannableString.setSpan(new ClickableSpan(){
        	@Override
            public void onClick(View widget) {
        		DeviceUtils.call(VmBuyaccountActivity.this, getString(Res.string(VmBuyaccountActivity.this, "meeting_buyaccount_phone")));
            }},str.length()-10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(Res.color(this, "sdk_text_color_theme"))),
        		str.length() - 10, str.length(),
        		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mShowTips.setText(spannableString);
		// LinkMovementMethod routes taps to the ClickableSpan; without it the span is coloured but
		// does not react.
		mShowTips.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initData() {
		// get user information
		userInfo = UserCacheSupport.get(this);
		// With no cached user nothing is shown or loaded, so every price field stays zero and any
		// total computed later is 0.
		if (userInfo != null) {
			mShowNickname.setText(userInfo.getNickName() == null ? " " : userInfo.getNickName().toString());
			mShowCompanyName.setText(userInfo.getCommunityName() == null ? " " : userInfo.getCommunityName().toString());
			if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
				mShowPhone.setText(userInfo.getPhones().get(0));
			}

			// Overwrites the community name set just above with the current entity's display text.
			mShowCompanyName.setText(EntityHelper.getEntityContextDisplay());

			// 直接获取报价数据
			loadOrderMsg(true);
		}
	}
    private void initReceiver(){
    	// Only local broadcasts with exactly this action reach mPaySuccessReceiver; registration
    	// here is paired with unregistering in onDestroy.
    	IntentFilter mFilter = new IntentFilter("com.taltevo.android.shenye.localaction.pay_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver,mFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }
    /**
     * On a pay-success broadcast, opens the success screen in buy mode and finishes this activity,
     * so going back does not return to the order form.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VmBuysuccessActivity.actionActivity(VmBuyaccountActivity.this, VmBuysuccessActivity.TYPE_BUY);
			finish();
		}
	};
	/**
	 * isShowDialog only decides whether a progress dialog covers the load; the reply arrives in
	 * onRestComplete under REQUEST_ORDER_MSG, which hides it.
	 */
	private void loadOrderMsg(boolean isShowDialog) {
		if (userInfo != null) {
			if(isShowDialog ){
				showProgress();
			}
			ListConfCategoryCommand cmd = new ListConfCategoryCommand();
			cmd.setEnterpriseId(EntityHelper.getEntityContextId());
			ListConfCategoryRequest request = new ListConfCategoryRequest(this, cmd);
			request.setId(REQUEST_ORDER_MSG);
			request.setRestCallback(this);
			executeRequest(request.call());
		}
	}

	/**
	 * Fetches a price page address; onRestComplete opens the returned string as a URL or shows a
	 * load-failure toast.
	 */
	private void getConfTelPrice(){
		showProgress();
		GetConfTelPriceRequest request = new GetConfTelPriceRequest(this);
		request.setId(REQUEST_PRICE);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	
	/**
	 * Builds the order from the current entity and cached user plus the values chosen on screen;
	 * the reply under REQUEST_PAYMENT goes to gotoPayModeChoosen. Nothing is sent when no user is
	 * cached.
	 */
	private void payment(int accountNum, int periodNum, byte confCapacity, float amount, byte isNeedInvoice, byte isSupportPhone, String mailAddress) {
		if (userInfo != null) {
			CreateConfAccountOrderOnlineCommand cmd = new CreateConfAccountOrderOnlineCommand();
			cmd.setEnterpriseId(EntityHelper.getEntityContextId());
			cmd.setEnterpriseName(EntityHelper.getEntityContextDisplay() == null ? " " : EntityHelper.getEntityContextDisplay().toString());
			cmd.setContactor(userInfo.getNickName());
			if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
				cmd.setMobile(userInfo.getPhones().get(0));
			}
			cmd.setBuyChannel((byte) 1);
			cmd.setQuantity(accountNum);
			cmd.setPeriod(periodNum);
			// The float amount becomes a BigDecimal rounded half-up to two decimals, so a value
			// such as 99.996 is sent as 100.00.
			cmd.setAmount(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP));
			cmd.setInvoiceReqFlag(isNeedInvoice);
			cmd.setConfCapacity(confCapacity);
			cmd.setConfType(isSupportPhone);
			// Only an invoice order carries a mail address; onClick passes null otherwise, leaving
			// the command's field unset.
			if(mailAddress != null){
				cmd.setMailAddress(mailAddress);
			}
			
			CreateConfAccountOrderOnlineRequest request = new CreateConfAccountOrderOnlineRequest(this, cmd);
			request.setId(REQUEST_PAYMENT);
			request.setRestCallback(this);
			executeRequest(request.call());
		}
	}

	/**
	 * Forwards the server-built order fields to the payment screen, turning the bill id into a
	 * string by concatenation; a null order opens nothing.
	 */
	private void gotoPayModeChoosen(String mOrderType, ConfAccountOrderDTO orderDTO) {
		if (orderDTO != null) {
			ZLPayActivity.actionActivity(this, mOrderType, orderDTO.getName(), orderDTO.getDescription(), orderDTO.getAmount().toString(), orderDTO.getBillId() + "", orderDTO.getSignature(),
					orderDTO.getAppKey(), orderDTO.getTimestamp(), orderDTO.getRandomNum());
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase base) {
		// Returns false when an order, payment or price reply arrives without a response body, and
		// true in every other case, including unknown ids.
		boolean result = false;
		switch (request.getId()) {
		case REQUEST_ORDER_MSG:
			hideProgress();
			if (request != null && base != null) {
				ListConfCategoryResponse theResponse = ((ListConfCategoryRestResponse) base).getResponse();
				if (theResponse != null) {
					// 该域下已有的账号数量
					effectiveNum = theResponse.getEnterpriseVaildAccounts();
					List<ConfCategoryDTO> tempList = theResponse.getCategories();
					if (tempList != null && tempList.size() > 0) {
						ConfCategoryDTO confCategoryDTO = tempList.get(0);
						// 记录未达到数量界限时的单价
						if (confCategoryDTO.getSingleAccountPrice() != null) {
							bigPiecePrice = confCategoryDTO.getSingleAccountPrice().floatValue();
						}
						// 记录达到数量界限后的单价
						if (confCategoryDTO.getMultipleAccountPrice() != null) {
							smallPiecePrice = confCategoryDTO.getMultipleAccountPrice().floatValue();
							mShowUnitprice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_unitprice")), smallPiecePrice));
						}
						// 大小批量划分的数量界限
						divideCount = confCategoryDTO.getMultipleAccountThreshold();
						// 最小订购时长
						useTimeCount = confCategoryDTO.getMinPeriod();
						mShowTerm.setText(String.format(getString(Res.string(this, "meeting_buyaccount_minperiod")), confCategoryDTO.getMinPeriod()));
						// The capacity code is narrowed to a byte and selects the product label
						// below; onClick later sends the same code with the order.
						confCapacity = confCategoryDTO.getConfCapacity().byteValue();
						// 默认账户总价
						mShowPrice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_amout")), smallPiecePrice*5*useTimeCount));
						
						// Maps capacity codes 0, 1, 2 and 3 to the numbers 25, 100, 60 and 50 in
						// the product label; any other code leaves the label as laid out.
						switch (confCapacity) {
						case 0:
							mShowProducttype.setText(String.format(getString(Res.string(this, "meeting_buyaccount_producttype")), 25));
							break;
						case 1:
							mShowProducttype.setText(String.format(getString(Res.string(this, "meeting_buyaccount_producttype")), 100));
							break;
						case 2:
							mShowProducttype.setText(String.format(getString(Res.string(this, "meeting_buyaccount_producttype")), 60));
							break;
						case 3:
							mShowProducttype.setText(String.format(getString(Res.string(this, "meeting_buyaccount_producttype")), 50));
							break;
						default:
							break;
						}

					}
				}
			} else {
				hideProgress();

				return result;
			}
			break;
		case REQUEST_PAYMENT:
			if (request != null && base != null) {
				ConfAccountOrderDTO confAccountOrderDTO = ((CreateConfAccountOrderOnlineRestResponse) base).getResponse();
				// A created order moves on to payment-mode selection with the DIANSHANG order
				// type.
				if (confAccountOrderDTO != null) {
					gotoPayModeChoosen(PayConstant.OrderType.DIANSHANG.getCode(), confAccountOrderDTO);
				}
			} else {

				hideProgress();
				return result;
			}
			break;
		case REQUEST_PRICE:
			hideProgress();
			if (request != null && base != null) {
				// The price reply is a plain string, treated as a URL and opened through
				// UrlHandler.
				String priceUrl = ((StringRestResponse)base).getResponse();
				if(priceUrl !=null){
					UrlHandler.redirect(this, priceUrl);
				}else{
					ToastManager.showToastShort(this, getString(Res.string(this, "load_data_fail")));
				}
			}else{
				ToastManager.showToastShort(this, getString(Res.string(this, "load_data_fail")));
				return result;
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		// Every error from the three requests only hides the progress dialog and returns false.
		hideProgress();
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Res.id(this, "tv_buy")) {
			// check account count
			String numStr = mInputCount.getText().toString().trim();
			if (StringUtils.isEmpty(numStr)) {
				ToastManager.showToastShort(this, getString(Res.string(this, "meeting_buyaccount_tips2")));
			} else {
				int count = Integer.parseInt(numStr);
				if (count == 0) {
					ToastManager.showToastShort(this, getString(Res.string(this, "meeting_buyaccount_tips4")));
				} else {
					float money;
					// The tier counts accounts already held. With effectiveNum 3 and divideCount
					// 10, buying 6 (total 9) uses bigPiecePrice and buying 7 (total 10) uses
					// smallPiecePrice. The total is count * price * useTimeCount, for example 7 *
					// 20 * 12 = 1680.
					if ((effectiveNum + count) < divideCount) {
						money = (count * bigPiecePrice * useTimeCount);
					} else {
						money = (count * smallPiecePrice * useTimeCount);
					}
					// With an invoice requested, a mail address is required and no order is sent
					// without it; without an invoice the order goes out with a null address.
					boolean isCheckInvoice = mCheckInvoice.isChecked();
					if(isCheckInvoice){
						String mailAddress = inputMail.getText().toString().trim();
						if(!StringUtils.isEmpty(mailAddress)){
							payment(count, useTimeCount, (byte)confCapacity, MathUtils.floatDigitsAfterPoint(money, 2), mCheckInvoice.isChecked() ?(byte)1:(byte)0 , mCheckSupport.isChecked()?(byte)1:(byte)0,mailAddress);
						}else{
							ToastManager.showToastShort(this, getString(Res.string(this, "meeting_buyaccount_tips3")));
						}
					}else{
						payment(count, useTimeCount, (byte)confCapacity, MathUtils.floatDigitsAfterPoint(money, 2), mCheckInvoice.isChecked() ?(byte)1:(byte)0 , mCheckSupport.isChecked()?(byte)1:(byte)0, null);
					}
				}
			}
		} else if (view.getId() == Res.id(this, "increase_count_btn")) {
			String numStr = mInputCount.getText().toString().trim();
			// An empty field counts as zero, so the first press gives 1.
			int count = 0;
			if (!StringUtils.isEmpty(numStr)) {
				count = Integer.parseInt(numStr);
				count++;
			} else {
				count = 1;
			}
			mInputCount.setText("" + count);

			// 判断总价是否需要从大批量变为小批量
			if ((effectiveNum + count) < divideCount) {
				mShowUnitprice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_unitprice")), bigPiecePrice));
			} else {
				mShowUnitprice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_unitprice")), smallPiecePrice));
			}
			float money;
			if ((effectiveNum + count) < divideCount) {
				money = (count * bigPiecePrice * useTimeCount);
			} else {
				money = (count * smallPiecePrice * useTimeCount);
			}
			mShowPrice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_amout")), money));
		} else if (view.getId() == Res.id(this, "decrease_count_btn")) {
			String numStr = mInputCount.getText().toString().trim();
			int count = 0;
			if (!StringUtils.isEmpty(numStr)) {
				count = Integer.parseInt(numStr);
				// The count never drops below 0; an empty field is shown as 0 and priced as 0,
				// giving a total of 0.
				if (count >= 1) {
					count--;
				}
				mInputCount.setText("" + count);
			} else {
				mInputCount.setText("0");
			}
			// 判断总价是否需要从大批量变为小批量
			if ((effectiveNum + count) < divideCount) {
				mShowUnitprice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_unitprice")), bigPiecePrice));
			} else {
				mShowUnitprice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_unitprice")), smallPiecePrice));
			}
			float money;
			if ((effectiveNum + count) < divideCount) {
				money = (count * bigPiecePrice * useTimeCount);
			} else {
				money = (count * smallPiecePrice * useTimeCount);
			}
			mShowPrice.setText(String.format(getString(Res.string(this, "meeting_buyaccount_amout")), money));
		} else if(view.getId() == Res.id(this, "checkbox_invoice")){
			// The mail input appears only while the invoice box is checked; scrolling to the
			// bottom brings it into view.
			if(((CheckBox)view).isChecked()){
				inputMail.setVisibility(View.VISIBLE); 
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}else{
				inputMail.setVisibility(View.GONE);
			}
		} else if(view.getId() == Res.id(this, "btn_showPrice")){
			getConfTelPrice();
		}
	}
}
