/*
 * Shows one rental bill, fetched by its id, and lets the user cancel it, pay for it or confirm it.
 * onCreate reads the id from the intent and asks mHandler to fetch the bill. Each finished request
 * comes back through the handler's onComplete to onRequestComplete, which uses the request id to
 * store the bill and redraw it with initData, to start payment or show a success dialog, or to
 * fetch again after a cancel. Button clicks go through mMildClickListener, and payment results
 * arrive as EventBus events that are matched against the cached mOrderNo. mRentalBillDTO is the
 * shared state, and it stays null until the first fetch completes.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.utils.WidgetUtils;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.vendor.modual.resourcereservation.ResourceReserveHandler;
import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.PreOrderDTO;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommandResponse;
import com.taltevo.rest.rentalv2.AddRentalBillItemV2Response;
import com.taltevo.rest.rentalv2.AddRentalItemBillRestResponse;
import com.taltevo.rest.rentalv2.AddRentalItemBillV2RestResponse;
import com.taltevo.rest.rentalv2.BillAttachmentDTO;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.SiteBillStatus;
import com.taltevo.rest.rentalv2.SiteItemDTO;
import com.taltevo.rest.rentalv2.admin.AdminGetRentalBillRestResponse;
import com.taltevo.rest.rentalv2.admin.AttachmentType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseFragmentActivity {
	
	private static final String TAG = OrderDetailActivity.class.getSimpleName();
	
	/**
	 * Key shared by actionActivity, which writes the bill id, and parseArguments, which reads it
	 * back.
	 */
	private static final String RENTAL_BILL_ID_EXTRA_NAME = "rentalBillId";
	
	/**
	 * Formats the reserve time as year-month-day hour:minute on a 24-hour clock.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 3.0 shows as "3", 12.5 as "12.5" and
	 * 1.234 as "1.23".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
	
	private ImageView mIvOrderStatus;
	private TextView mTvOrderNo;
	private TextView mTvReserveTime;
	private TextView mTvOrderStatus;
	private TextView mTvResourceName;
	private TextView mTvResourceSpec;
	private TextView mTvResourceAddress;
	private TextView mTvReserveNum;
	
	private TextView mTvPackageName;
	private LinearLayout mLayoutGoodsList;
	
	private LinearLayout mReserveCountContainer;
	private LinearLayout mPackageContainer;
	private LinearLayout mGoodsContainer;
	private LinearLayout mLayoutStatus;
	private LinearLayout mLayoutControl;
	
	/**
	 * Holds the cancel button's own layout params after initView sets them to a quarter of the
	 * screen width with no weight. The default status case puts them back on the button.
	 */
	private LinearLayout.LayoutParams mParams;
	/**
	 * The cancel button's original height, kept so the PAYINGFINAL case can build new weighted
	 * params of the same height.
	 */
	private int mButtonHeight = 0;

	private TextView mTvCancel;
	private TextView mTvGotoPay;
	private TextView mTvConfirmOrder;
	
	private TextView mTvOrderPrice;
	private TextView mTvInfo;
	private TextView mTvUseInfo;
	private LinearLayout mAccessControlContainer;
	private TextView mTvQRTime;
	
	private LinearLayout mBillAttachContainer;
	private LinearLayout mLicenseNumberContainer;
	private TextView mTvLicenseNumber;
	private LinearLayout mShowContentContainer;
	private TextView mTvShowContent;
	private LinearLayout mAttachmentContainer;
	private LinearLayout mAttachmentResourceContainer;
	private LinearLayout mNoteContainer;
	private TextView mTvNote;
	
	/**
	 * Replaced by each fetch response (request id 11). The buttons, the cancel dialogs and the
	 * submit responses all read it, so they depend on the first fetch having finished.
	 */
	private RentalBillDTO mRentalBillDTO;
	/**
	 * Read from the intent once. It is the id that the cancel request sends.
	 */
	private Long mRentalBillId;
	
	/**
	 * Entry point for other screens. The id goes in as a Serializable Long, which is why
	 * parseArguments reads it with getSerializableExtra.
	 */
	public static void actionActivity(Context context, Long rentalBillId) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(RENTAL_BILL_ID_EXTRA_NAME, rentalBillId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Registered here and unregistered in onDestroy, so onPaymentNotifyEvent only gets events
		// while the activity is alive.
		EventBus.getDefault().register(this);
		
		// The fetch starts before the views are looked up. initData, which needs those views, runs
		// only from the fetch response.
		parseArguments();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void parseArguments() {
		// Gives null if the extra was never set, and that null is passed straight to the fetch.
		mRentalBillId = (Long) getIntent().getSerializableExtra(RENTAL_BILL_ID_EXTRA_NAME);
		mHandler.getRentalBill(mRentalBillId);
	}
	
	private void initView() {
		mLayoutStatus = (LinearLayout) findViewById(R.id.layout_status);
		mIvOrderStatus = (ImageView) findViewById(R.id.iv_order_status);
		mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
		mTvReserveTime = (TextView) findViewById(R.id.tv_reserve_time);
		mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		mTvResourceName = (TextView) findViewById(R.id.tv_resource_name);
		mTvResourceSpec = (TextView) findViewById(R.id.tv_resource_spec);
		mTvResourceAddress = (TextView) findViewById(R.id.tv_resource_address);
		mTvReserveNum = (TextView) findViewById(R.id.tv_reserve_count);
		mReserveCountContainer = (LinearLayout) findViewById(R.id.reserve_count_container);
		mPackageContainer = (LinearLayout) findViewById(R.id.package_container);
		mTvPackageName = (TextView) findViewById(R.id.tv_package);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		mTvUseInfo = (TextView) findViewById(R.id.tv_use_info);
		mAccessControlContainer = (LinearLayout) findViewById(R.id.access_control_container);
		mTvQRTime = (TextView) findViewById(R.id.tv_qr_time);
		mGoodsContainer = (LinearLayout) findViewById(R.id.goods_container);
		mBillAttachContainer = (LinearLayout) findViewById(R.id.bill_attach_container);
		mShowContentContainer = (LinearLayout) findViewById(R.id.show_content_container);
		mLicenseNumberContainer = (LinearLayout) findViewById(R.id.license_number_container);
		mTvLicenseNumber = (TextView) findViewById(R.id.tv_license_number);
		mTvShowContent = (TextView) findViewById(R.id.tv_show_content);
		mAttachmentContainer = (LinearLayout) findViewById(R.id.attachment_container);
		mAttachmentResourceContainer = (LinearLayout) findViewById(R.id.attachment_resource_container);
		mNoteContainer = (LinearLayout) findViewById(R.id.note_container);
		mTvNote = (TextView) findViewById(R.id.tv_note);
		mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
		mLayoutControl = (LinearLayout) findViewById(R.id.layout_control);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvGotoPay = (TextView) findViewById(R.id.tv_goto_pay);
		mTvConfirmOrder = (TextView) findViewById(R.id.tv_confirm_order);
		
		mLayoutGoodsList = (LinearLayout) findViewById(R.id.layout_goods_list);
		
		// Changes the button's existing params object in place. On a 1080 px wide screen the
		// cancel button becomes 270 px wide, and weight 0 stops it from stretching.
		mParams = (LinearLayout.LayoutParams) mTvCancel.getLayoutParams();
		mParams.width = WidgetUtils.displayWidth(this) / 4;
		mParams.weight = 0.0f;
		mButtonHeight = mParams.height;
		
		
	}
	
	/**
	 * Rebuilds every view from mRentalBillDTO. It runs again after each refetch, so each section
	 * sets its own visibility and clears its child views instead of relying on earlier state.
	 */
	private void initData() {
		mTvOrderNo.setText(mRentalBillDTO.getOrderNo());
		if(mRentalBillDTO.getReserveTime() != null)
			mTvReserveTime.setText(DATE_FORMAT.format(mRentalBillDTO.getReserveTime()));
		
		// Resets to the default: status row shown, control bar and both action buttons hidden.
		// Each status case then turns on only what it needs.
		mLayoutStatus.setVisibility(View.VISIBLE);
		mLayoutControl.setVisibility(View.GONE);
		mTvConfirmOrder.setVisibility(View.GONE);
		mTvGotoPay.setVisibility(View.GONE);
		
		
		// With a null status nothing in the switch runs, so the status row stays visible and the
		// control bar stays hidden.
		if (mRentalBillDTO.getStatus() != null) {
			Byte status = mRentalBillDTO.getStatus();
			switch (SiteBillStatus.fromCode(status)) {
	        // The FAIL, COMPLETE, OVERTIME, REFUNDING and REFUNDED cases only set the icon and
	        // label. The control bar stays hidden, so these bills cannot be acted on.
	        case FAIL:
				mIvOrderStatus.setBackgroundResource(R.drawable.ic_order_canceled);
				mTvOrderStatus.setText(getString(R.string.order_status, getString(R.string.order_canceled)));
	            break;
	        case COMPLETE:
	        	mIvOrderStatus.setBackgroundResource(R.drawable.ic_order_complete);
				mTvOrderStatus.setText(getString(R.string.order_status, getString(R.string.order_completed)));
	        	break;
	        case OVERTIME:
	        	mIvOrderStatus.setBackgroundResource(R.drawable.ic_order_end);
				mTvOrderStatus.setText(getString(R.string.order_status, getString(R.string.order_overtime)));
	            break;
	        case REFUNDING:
				mIvOrderStatus.setBackgroundResource(R.drawable.ic_order_refunding);
				mTvOrderStatus.setText(getString(R.string.order_status, getString(R.string.order_refunding)));
	        	break;
	        case REFUNDED:
				mIvOrderStatus.setBackgroundResource(R.drawable.ic_order_refunded);
				mTvOrderStatus.setText(getString(R.string.order_status, getString(R.string.order_refunded)));
	        	break;
	        case PAYINGFINAL: {
				mIvOrderStatus.setBackgroundResource(R.drawable.ic_order_to_be_confirm);

				mLayoutControl.setVisibility(View.VISIBLE);
				// Width 0 with weight 1 lets the cancel button share the row evenly with whichever
				// action button is shown next.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, mButtonHeight ,1.0f);
				params.gravity = Gravity.CENTER_VERTICAL;
				mTvCancel.setLayoutParams(params);

				// A non-zero total price means the bill needs payment and gets the pay button. A
				// null or zero price gets the confirm button. The deadline shown is
				// getUnpayCancelTime, read as epoch milliseconds.
				if (mRentalBillDTO.getTotalPrice() != null && mRentalBillDTO.getTotalPrice().doubleValue() != 0.0) {
					mTvGotoPay.setVisibility(View.VISIBLE);
					if(mRentalBillDTO.getUnpayCancelTime() == null){
						mTvOrderStatus.setText("待支付");
					}else{
						mTvOrderStatus.setText(getString(R.string.order_to_be_paid_with_deadline,
								DateUtils.changeDate2StringHourMinutesCN(new Date(mRentalBillDTO.getUnpayCancelTime()))));
					}
				}else{
					mTvConfirmOrder.setVisibility(View.VISIBLE);
					// In the confirm branch the status text changes only when a deadline exists.
					if(mRentalBillDTO.getUnpayCancelTime() != null)
					mTvOrderStatus.setText(getString(R.string.order_to_be_confirm_with_deadline,
					DateUtils.changeDate2StringHourMinutesCN(new Date(mRentalBillDTO.getUnpayCancelTime()))));
				}
	            break;
	        }
			// Any other status hides the status row and shows the control bar with just the cancel
			// button, restored to its quarter-width params.
			default:
				// 此时将状态栏隐藏代替
				mLayoutStatus.setVisibility(View.GONE);
				mLayoutControl.setVisibility(View.VISIBLE);
				mTvCancel.setLayoutParams(mParams);
				break;
	        }
		}
		mTvResourceName.setText(mRentalBillDTO.getSiteName());
		// The spec, use-info, package and door-access rows are each shown only when their string
		// is not empty.
		findViewById(R.id.layout_resource_spec).setVisibility(Utils.isNullString(mRentalBillDTO.getSpec())? View.GONE : View.VISIBLE);
		mTvResourceSpec.setText(mRentalBillDTO.getSpec());
		if (!Utils.isNullString(mRentalBillDTO.getAddress())) {
			mTvResourceAddress.setText(mRentalBillDTO.getAddress());
		} else {
			// The address row is hidden here but never set back to visible in this method.
			findViewById(R.id.layout_resource_address).setVisibility(View.GONE);
		}
		findViewById(R.id.layout_resource_use_info).setVisibility(Utils.isNullString(mRentalBillDTO.getUseDetail())? View.GONE : View.VISIBLE);
		mTvUseInfo.setText(mRentalBillDTO.getUseDetail());
		// A rental count switches the info label to use time and shows the count, so 2.0 is shown
		// as "2". Without a count the info label switches to use info and the count row is hidden.
		if(mRentalBillDTO.getRentalCount() != null) {
			mTvInfo.setText(R.string.order_detail_use_time);
			mReserveCountContainer.setVisibility(View.VISIBLE);
			mTvReserveNum.setText(DECIMAL_FORMAT.format(mRentalBillDTO.getRentalCount()));
    	}else{
			mTvInfo.setText(R.string.order_detail_use_info);
			mReserveCountContainer.setVisibility(View.GONE);
    	}

		if(!Utils.isNullString(mRentalBillDTO.getPackageName())){
			mPackageContainer.setVisibility(View.VISIBLE);
			mTvPackageName.setText(mRentalBillDTO.getPackageName());
		}else{
			mPackageContainer.setVisibility(View.GONE);
		}

		if(!Utils.isNullString(mRentalBillDTO.getDoorAuthTime())){
			mAccessControlContainer.setVisibility(View.VISIBLE);
			mTvQRTime.setText(mRentalBillDTO.getDoorAuthTime());
		}else{
			mAccessControlContainer.setVisibility(View.GONE);
		}

		List<SiteItemDTO> siteItemDTOs = mRentalBillDTO.getSiteItems();
		// Cleared before it is filled so a refetch does not add a second copy of every item.
		mLayoutGoodsList.removeAllViews();
		if (CollectionUtils.isNotEmpty(siteItemDTOs)) {
			mGoodsContainer.setVisibility(View.VISIBLE);

			for (SiteItemDTO siteItemDTO : siteItemDTOs) {
				View item = View.inflate(this, R.layout.list_item_order_siteitem, null);
				TextView tvSiteName = (TextView) item.findViewById(R.id.tv_site_name);
				TextView tvNum = (TextView) item.findViewById(R.id.tv_num);

				tvSiteName.setText(siteItemDTO.getItemName());
				// Shows the count after a multiplication sign, so a count of 3 reads "×3". It
				// assumes getCounts is not null.
				tvNum.setText("×" + siteItemDTO.getCounts().toString());

				mLayoutGoodsList.addView(item);
			}
		}else{
			mGoodsContainer.setVisibility(View.GONE);
		}


		// Sorts the attachments by type. License numbers are gathered to be joined. Text remarks
		// and show content are written straight into their views, so when there are several, the
		// last non-empty one wins. Attachment entries with content are gathered to be shown as
		// images.
		List<BillAttachmentDTO> billAttachments = mRentalBillDTO.getBillAttachments();
		if (CollectionUtils.isNotEmpty(billAttachments)) {
			ArrayList<BillAttachmentDTO> licenseNumbers = new ArrayList<>();
			ArrayList<BillAttachmentDTO> attachments = new ArrayList<>();
			for (BillAttachmentDTO billAttachment : billAttachments) {
				Byte attachmentType = billAttachment.getAttachmentType();

				// Attachments with a null type are skipped.
				if (attachmentType != null) {
					switch (AttachmentType.fromCode(attachmentType)) {
						case LICENSE_NUMBER:
							licenseNumbers.add(billAttachment);
							break;
						case TEXT_REMARK:
							if (!Utils.isNullString(billAttachment.getContent())) {
								mBillAttachContainer.setVisibility(View.VISIBLE);
								mNoteContainer.setVisibility(View.VISIBLE);
								mTvNote.setText(billAttachment.getContent());
							}
							break;
						case SHOW_CONTENT:
							if (!Utils.isNullString(billAttachment.getContent())) {
								mBillAttachContainer.setVisibility(View.VISIBLE);
								mShowContentContainer.setVisibility(View.VISIBLE);
								mTvShowContent.setText(billAttachment.getContent());
							}
							break;
						case ATTACHMENT:
							if (!Utils.isNullString(billAttachment.getContent())) {
								mBillAttachContainer.setVisibility(View.VISIBLE);
								mAttachmentContainer.setVisibility(View.VISIBLE);
								attachments.add(billAttachment);
							}
							break;
						default:
							break;
					}
				}
			}

			// Joins the non-empty license numbers with commas, so "A", "B" and "C" become "A,B,C".
			// The row is shown only if the result is not empty.
			String licenseNo = "";
			if (CollectionUtils.isNotEmpty(licenseNumbers)) {
				for (int i = 0; i < licenseNumbers.size(); i++) {
					BillAttachmentDTO licenseNumber = licenseNumbers.get(i);
					if (!Utils.isNullString(licenseNumber.getContent())) {
						licenseNo += licenseNumber.getContent();
						if (licenseNumbers.size() > 1 && i < licenseNumbers.size() - 1) {
							licenseNo += ",";
						}
					}
				}
			}
			if (!Utils.isNullString(licenseNo)) {
				mBillAttachContainer.setVisibility(View.VISIBLE);
				mLicenseNumberContainer.setVisibility(View.VISIBLE);
				mTvLicenseNumber.setText(licenseNo);
			}
			// Cleared first, like the goods list, because initData runs again after each refetch.
			mAttachmentResourceContainer.removeAllViews();
			if (CollectionUtils.isNotEmpty(attachments)) {
				// Adds one image per attachment, with a 2 dp bottom margin under every image
				// except the last.
				int size = attachments.size();
				for (int i = 0; i < size; i++) {
					BillAttachmentDTO attachmentDTO = attachments.get(i);

					View child = View.inflate(this, R.layout.layout_attachment, null);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					if(i != attachments.size() - 1) {
						lp.bottomMargin = WidgetUtils.dp2px(this, 2);
					}

					NetworkImageView networkImageView = (NetworkImageView) child.findViewById(R.id.iv_attach);
					networkImageView.setLayoutParams(lp);
					// The image comes from the resource URL. Content was only checked for being
					// non-empty.
					RequestManager.applyPortrait(networkImageView, attachmentDTO.getResourceUrl());

					mAttachmentResourceContainer.addView(child);
				}
			}
		}else{
			// With no attachments at all the whole section is hidden. The inner rows keep whatever
			// visibility they had before.
			mBillAttachContainer.setVisibility(View.GONE);
		}


		// Price text is set only when a total exists, so 99.5 shows as "99.5" in the price string.
		if (mRentalBillDTO.getTotalPrice() != null)
			mTvOrderPrice.setText(getString(R.string.reserve_price, DECIMAL_FORMAT.format(mRentalBillDTO.getTotalPrice())));
	}
	
	private void initListener() {
		mTvCancel.setOnClickListener(mMildClickListener);
		mTvGotoPay.setOnClickListener(mMildClickListener);
		mTvConfirmOrder.setOnClickListener(mMildClickListener);
	}

	/**
	 * Pay falls through to confirm, so both buttons submit the bill with addRentalItemBill. The
	 * response comes back as request id 2 or 3.
	 */
	private MildClickListener mMildClickListener = new MildClickListener() {
		
		@Override
		public void onMildClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				confirmToCancelRentalBill();
				break;
			case R.id.tv_goto_pay:
				// 提交订单
			case R.id.tv_confirm_order:
				mHandler.addRentalItemBill(mRentalBillDTO);
				break;
			}
		}
	};


	/**
	 * Turns milliseconds into whole days and the hours left over, and drops minutes. For example
	 * 90,000,000 ms is 1 day (86,400,000) plus 3,600,000 ms, which gives 1 day and 1 hour.
	 * Anything under an hour gives an empty string.
	 */
	private String getCancelTimeLongDescription(long baseTime){
		StringBuilder cancelTimeLongDescription = new StringBuilder();
		if(baseTime >= (60*60*24*1000)){
			cancelTimeLongDescription.append(baseTime/(60*60*24*1000)).append(getString(R.string.unit_day));
		}
		// The remainder after whole days, divided into whole hours. This stays in long arithmetic
		// because baseTime is a long.
		long hours = baseTime % (60*60*24*1000)/(60*60*1000);
		if(hours > 0){
			cancelTimeLongDescription.append(hours).append(getString(R.string.unit_hour));
		}
		return cancelTimeLongDescription.toString();
	}

	/**
	 * Chooses the cancel prompt. A bill in PAYINGFINAL gets a plain confirm prompt. Any other bill
	 * may be blocked by the cancel-ahead window, and otherwise its prompt depends on price and
	 * refund terms.
	 */
	private void confirmToCancelRentalBill() {
		String cancelMessage;
		// 状态为待确认，直接提示确定取消
		if(mRentalBillDTO.getStatus() != null && mRentalBillDTO.getStatus().byteValue() == SiteBillStatus.PAYINGFINAL.getCode()){
			cancelMessage = getString(R.string.resource_reservation_cancel_hint_be_sure);
			showCancelDialog(cancelMessage);
		}else{
			// Cancelling is blocked once now is at or after start time minus the cancel lead time.
			// With a 2-hour lead, a booking that starts at 10:00 can no longer be cancelled from
			// 8:00 on.
			Calendar currentTime = Calendar.getInstance();
			// 开始时间  减去 提前取消时间，与当前时间比较，如果当前时间大于，则不能取消
			if(mRentalBillDTO.getStartTime() != null && mRentalBillDTO.getCancelTime() != null &&
					currentTime.getTimeInMillis() >= (mRentalBillDTO.getStartTime() - mRentalBillDTO.getCancelTime())) {
				// If the lead time is under an hour, the description is empty and the message
				// without a duration is used.
				String cancelTimeLongDescription = getCancelTimeLongDescription(mRentalBillDTO.getCancelTime());
				if (Utils.isNullString(cancelTimeLongDescription)) {
					cancelMessage = getString(R.string.resource_reservation_cancel_hint_must_ahead);
				} else {
					cancelMessage = getString(R.string.resource_reservation_cancel_hint_must_ahead_with_time, cancelTimeLongDescription);
				}
				// Information only: its single button does nothing, and no cancel request is sent.
				new AlertDialog.Builder(this)
						.setMessage(cancelMessage)
						.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
			}else {
				// 未开始取消的两种情况
				if (mRentalBillDTO.getTotalPrice() == null || mRentalBillDTO.getTotalPrice().doubleValue() == 0.0) {
					cancelMessage = getString(R.string.resource_reservation_cancel_hint_be_sure);
				} else if (mRentalBillDTO.getRefundFlag() != null && mRentalBillDTO.getRefundFlag().byteValue() == NormalFlag.NEED.getCode()) {
					cancelMessage = getString(R.string.resource_reservation_cancel_hint_with_refund, mRentalBillDTO.getRefundRatio().toString() + "%");
				} else {
					cancelMessage = getString(R.string.resource_reservation_cancel_hint_without_refund);
				}
				showCancelDialog(cancelMessage);
			}
		}

	}

	/**
	 * Only the positive button sends the cancel request, using mRentalBillId. Its response is
	 * handled as request id 4.
	 */
	private void showCancelDialog(String cancelMessage){
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(cancelMessage)
				.setNegativeButton(R.string.button_not_to_cancel_yet, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NOOP
					}
				})
				.setPositiveButton(R.string.button_be_sure_to_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHandler.cancelRentalBill(mRentalBillId);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Connects request handling to this activity. A RUNNING state shows the progress indicator and
	 * any other state hides it. Requests are run through executeRequest and cancelled directly on
	 * the Volley request.
	 */
	private ResourceReserveHandler mHandler = new ResourceReserveHandler(this) {
		
		@Override
		public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
			switch (state) {
			case RUNNING:
				showProgress();
				break;

			default:
				hideProgress();
				break;
			}
		}
		
		@Override
		public void progressShow() {
			
		}
		
		@Override
		public void progressHide() {
			
		}
		
		@Override
		public void onComplete(RestRequestBase request, RestResponseBase response) {
			// Every completed response is sent to onRequestComplete, which picks the work to do
			// from the request id.
			onRequestComplete(request, response);
		}

		@Override
		public boolean onError(RestRequestBase request, int errCode, String errDesc) {
			return false;
		}
		
		@Override
		public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
			
		}
		
		
		@Override
		public void call(Request request) {
			executeRequest(request);
		}
		
		
		@Override
		public void cancel(Request request) {
			request.cancel();
		}
		
	};
	
	
	

	/**
	 * Order number of the payment in progress. Submit case 2 sets it from the order number and
	 * case 3 sets it from the commit token. It is used to pick out this screen's payment events.
	 */
	private String mOrderNo;
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
		// Events for other orders are ignored, and so are events that arrive before any payment
		// was started here.
		if(Utils.isNullString(mOrderNo) || !mOrderNo.equals(event.getOrderNo())) {
			return;
		}
		// 0: 支付成功, -2: 取消支付, -1: 支付失败
        if (event.getStatus() == 0) {
        	// After a successful payment the bill is fetched again so its new status is drawn, and
        	// the order list is told to refresh. Status values other than 0, -1 and -2 do nothing.
        	mHandler.getRentalBill(mRentalBillDTO.getRentalBillId());
			RentalUtils.notifyToRefreshOrderList();
		}else if (event.getStatus() == -2) {
			AlertDialog alertDialog = new AlertDialog.Builder(OrderDetailActivity.this)
					.setMessage("您已取消支付")
					.setPositiveButton("我知道了", null).create();
			alertDialog.show();
		}else if (event.getStatus() == -1) {
			AlertDialog alertDialog = new AlertDialog.Builder(OrderDetailActivity.this)
					.setMessage("支付失败，请重试")
					.setPositiveButton("我知道了", null).create();
			alertDialog.show();
		}
    }
	/**
	 * Sends each response to its handling by request id: 11 fetch, 2 and 3 submit, 4 cancel. Any
	 * other id is ignored.
	 */
	private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
			switch (request.getId()) {
			// 获取订单详情
			case 11:
				// The response replaces the shared bill, and initData then redraws every view from
				// it.
				mRentalBillDTO = ((AdminGetRentalBillRestResponse) response).getResponse();
				initData();

				break;
			// 提交订单
			case 2:
				// Whether to pay is decided from the price on the bill already loaded, not from
				// the response. A paid bill starts payment, and a free bill gets a success dialog.
				if (mRentalBillDTO.getTotalPrice() != null && mRentalBillDTO.getTotalPrice().doubleValue() != 0.0) {
					AddRentalBillItemCommandResponse resp = ((AddRentalItemBillRestResponse) response).getResponse();
					if (resp != null) {
						ZlPayOrderInfoDTO orderInfoDTO = new ZlPayOrderInfoDTO();
						mOrderNo = resp.getOrderNo();
						orderInfoDTO.orderType = resp.getOrderType();
						orderInfoDTO.subject = resp.getName();
						orderInfoDTO.body = resp.getDescription();
						// The amount is sent to the payment call as text.
						orderInfoDTO.totalFee = resp.getAmount().toString();
						orderInfoDTO.orderNo = resp.getOrderNo();
						orderInfoDTO.signature = resp.getSignature();
						orderInfoDTO.appKey = resp.getAppKey();
						orderInfoDTO.timestamp = resp.getTimestamp();
						orderInfoDTO.randomNum = resp.getRandomNum();
						// This only starts payment. The result comes later to
						// onPaymentNotifyEvent, which matches it using the mOrderNo set above.
						ZlPayManager.getInstance().pay(OrderDetailActivity.this, orderInfoDTO);
					}
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.dialog_title_hint)
							.setMessage(R.string.booking_success)
							.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Dismissing the success dialog refreshes the order list and
									// fetches this bill again so the screen shows its new status.
									RentalUtils.notifyToRefreshOrderList();
									mHandler.getRentalBill(mRentalBillDTO.getRentalBillId());
								}
							}).create();
					alertDialog.show();
				}
				break;
			// 提交订单（V2）
			case 3:
				// Same split as case 2, but payment uses the pre-order object. Nothing happens if
				// the response or the pre-order is null.
				if (mRentalBillDTO.getTotalPrice() != null && mRentalBillDTO.getTotalPrice().doubleValue() != 0.0) {
					AddRentalBillItemV2Response rentalBillItemV2Response = ((AddRentalItemBillV2RestResponse) response).getResponse();
					if (rentalBillItemV2Response != null) {
						PreOrderDTO preOrderDTO = rentalBillItemV2Response.getPreOrderDTO();
						if (preOrderDTO != null) {
							// 缓存orderNo用于验证是否需要弹出支付成功界面
							mOrderNo = preOrderDTO.getOrderCommitToken();
							ZlPayManager.getInstance().pay(this, preOrderDTO);

						}
					}
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.dialog_title_hint)
							.setMessage(R.string.booking_success)
							.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Same as the case 2 dialog: refresh the list, then fetch this
									// bill again.
									RentalUtils.notifyToRefreshOrderList();
									mHandler.getRentalBill(mRentalBillDTO.getRentalBillId());
								}
							}).create();
					alertDialog.show();
				}
				break;
			// 取消订单
			case 4:
				// After a cancel the list is refreshed and the bill is fetched again, so initData
				// redraws it with its new status.
				RentalUtils.notifyToRefreshOrderList();
				mHandler.getRentalBill(mRentalBillDTO.getRentalBillId());
				break;
			default:
				break;
			}
	}
}
