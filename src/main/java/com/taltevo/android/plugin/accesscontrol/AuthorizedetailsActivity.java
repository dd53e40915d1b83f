/*
 * Shows one door authorization, passed in as intent extras, and lets the user revoke it. Callers
 * open it with actionActivity, or with request from AuthorizerecordActivity to get a result back.
 * Revoking chains two calls through the one RestCallback this activity implements, told apart by
 * request id. First the delete request runs; if it succeeds, the user's key list is fetched and
 * saved to a local cache file, then the screen returns RESULT_OK and closes.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.model.AesUserKey;
import com.taltevo.android.plugin.accesscontrol.rest.DeleteDoorAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.utils.CacheClassUtil;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkDeleteByIdCommand;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AuthorizedetailsActivity extends BaseFragmentActivity implements RestCallback{
	/**
	 * These extra keys are shared by both launchers and parseArguments, so a key changed in one
	 * place must change in all three.
	 */
	private static final String ID="id";
	private static final String STATUS="status";
	private static final String DOOR_NAME="door_name";
	private static final String ADDRESS="address";
	private static final String ORGANIZATION="organization";
	private static final String NAME="name";
	private static final String PHONE="phone";
	private static final String STARTTIME="start_time";
	private static final String ENDTIME="end_time";
	private static final String DESCRIPTION="decription";
	
	private final String TAG=AuthorizedetailsActivity.class.getSimpleName();
	
	//requestID
	private final int REQUEST_CANCEL_AUTHORIZE=1;  // 取消授权
	private final int REQUEST_AESUERKEY=2;         // 获取aes列表
	
	private TextView showDoorName;
	private TextView showDoorAddress;
	private TextView showOrganization;
	private TextView showName;
	private TextView showPhone;
	private TextView showTime;
	private TextView showDescription;
	private Button cancelBtn; 
	
	private long starttime;
	private long endtime;
	private String doorName;
	private String address;
	private String organization;
	private String name;
	private String phone;
	private String description;
	private int status;
	private long id;

	/**
	 * The context is cast to Activity to apply the open animation, so it must be an Activity.
	 */
	public static void actionActivity(Context context,long id,int status,String door_name,String address, String organization, String name, String phone,long starttime,long endtime,String descriptio){
		Intent intent=new Intent(context,AuthorizedetailsActivity.class);;
		intent.putExtra(ID, id);
		intent.putExtra(STATUS, status);
		intent.putExtra(DOOR_NAME, door_name);
		intent.putExtra(ADDRESS, address);
		intent.putExtra(ORGANIZATION, organization);
		intent.putExtra(NAME, name);
		intent.putExtra(PHONE, phone);
		intent.putExtra(STARTTIME, starttime);
		intent.putExtra(ENDTIME, endtime);
		intent.putExtra(DESCRIPTION, descriptio);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(Res.anim(context, "activity_open_enter"), Res.anim(context, "activity_open_exit"));
	}
	/**
	 * The context must be an AuthorizerecordActivity because of the casts. It gets its request
	 * code back through setResult(RESULT_OK) only after a successful revoke.
	 */
	public static void request(Context context,int requesetCode,long id,int status,String door_name,String address, String organization, String name, String phone,long starttime,long endtime,String descriptio){
		Intent intent=new Intent(context,AuthorizedetailsActivity.class);;
		intent.putExtra(ID, id);
		intent.putExtra(STATUS, status);
		intent.putExtra(DOOR_NAME, door_name);
		intent.putExtra(ADDRESS, address);
		intent.putExtra(ORGANIZATION, organization);
		intent.putExtra(NAME, name);
		intent.putExtra(PHONE, phone);
		intent.putExtra(STARTTIME, starttime);
		intent.putExtra(ENDTIME, endtime);
		intent.putExtra(DESCRIPTION, descriptio);
		((AuthorizerecordActivity)context).overridePendingTransition(Res.anim(context, "activity_open_enter"), Res.anim(context, "activity_open_exit"));
		((AuthorizerecordActivity)context).startActivityForResult(intent, requesetCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout(this, "activity_accesscontrol_authorizedetails"));
		parseArguments();
		initView();
	}
	private void parseArguments(){
		Intent intent=getIntent();
		// Missing extras fall back to 0 or null. A missing status of 0 hides the cancel button.
		id=intent.getLongExtra(ID,0);
		status=intent.getIntExtra(STATUS, 0);
		doorName=intent.getStringExtra(DOOR_NAME);
		address=intent.getStringExtra(ADDRESS);
		organization=intent.getStringExtra(ORGANIZATION);
		name=intent.getStringExtra(NAME);
		phone=intent.getStringExtra(PHONE);
		starttime=intent.getLongExtra(STARTTIME, 0);
		endtime=intent.getLongExtra(ENDTIME, 0);
		description=intent.getStringExtra(DESCRIPTION);
	}
	
	private void initView() {
		 showDoorName=(TextView) findViewById(Res.id(this, "tv_doorname"));
		 showDoorAddress=(TextView) findViewById(Res.id(this, "tv_doorlocation"));
		 showOrganization=(TextView) findViewById(Res.id(this, "tv_organization"));
		 showName=(TextView) findViewById(Res.id(this, "tv_name"));
		 showPhone=(TextView) findViewById(Res.id(this, "tv_phone"));
		 showTime=(TextView) findViewById(Res.id(this, "tv_time"));
		 showDescription=(TextView) findViewById(Res.id(this, "tv_description"));
		 cancelBtn=(Button) findViewById(Res.id(this, "btn_cancel"));
		 
		 // Null strings are shown as a space, or as "无" for organization and phone.
		 showDoorName.setText("授权门禁："+((doorName==null)?" ":doorName));
		 showDoorAddress.setText("该门禁位于"+((address==null)?" ":address));
		 showOrganization.setText((organization==null)?"无":organization);
		 showName.setText((name==null)?" ":name);
		 showPhone.setText((phone==null)?"无":phone);
		 showDescription.setText((description==null)?" ":description);
		 // Status 0 hides the button (INVISIBLE keeps its space in the layout); any other status
		 // shows it.
		 if(status==0){
			 cancelBtn.setVisibility(View.INVISIBLE);
		 }else{
			 cancelBtn.setVisibility(View.VISIBLE);
		 }
		 // The time line is written only when both times are non-zero; otherwise the layout text
		 // stays. Millis are shown in the device time zone with unpadded fields, for example
		 // "2024-3-5 9:7  到  2024-3-6 18:30".
		 if(0!=starttime&&0!=endtime){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(starttime);
			String showStartTimeStr=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
		               calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
		               calendar.get(Calendar.MINUTE);
			calendar.setTimeInMillis(endtime);
			String showEndTimeStr=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
		               calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
		               calendar.get(Calendar.MINUTE);
			showTime.setText(showStartTimeStr+"  到  "+showEndTimeStr);
		 }
		 cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 cancelAuthorize(id); 
			}
		});
	}
	/**
	 * The progress indicator is shown before dispatch. It is hidden on either error, or after the
	 * key list returns.
	 */
	private void cancelAuthorize(long id) {
		AclinkDeleteByIdCommand cmd = new AclinkDeleteByIdCommand();
		cmd.setId(id);
		DeleteDoorAuthRequest request = new DeleteDoorAuthRequest(this, cmd);
		showProgress("正在操作");
		request.setId(REQUEST_CANCEL_AUTHORIZE);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		boolean ret = true;
		// For the delete request, a reply with a response triggers the key list refresh instead of
		// closing at once. For the key list, the screen closes.
		switch (request.getId()){
			case REQUEST_CANCEL_AUTHORIZE:
				if(request==null||response==null){
					return false;
				}
				//取消授权成功之后，更新本地的aes列表
				getAesUserKey(); 
				break;
			case REQUEST_AESUERKEY:
				// Only DTOs with both a hardware id and a secret become AesUserKey entries; the
				// rest are dropped. The filtered list is saved under AESUSERKEY_FILE_NAME. Even
				// when the list is null, the success toast, RESULT_OK and finish still happen as
				// long as a response arrived.
				if(response!=null){
					ListAesUserKeyByUserResponse restResponse=((ListAesUserKeyRestResponse)response).getResponse();
					if(restResponse!=null){
						List<AesUserKeyDTO> aesUserKeyDTOs=restResponse.getAesUserKeys();
						if(aesUserKeyDTOs!=null){
							ArrayList<AesUserKey> aesUserKeys=new ArrayList<AesUserKey>();
							for(int i=0;i<aesUserKeyDTOs.size();i++){
								String hardwareId=aesUserKeyDTOs.get(i).getHardwareId();
								String secret=aesUserKeyDTOs.get(i).getSecret();
								if(hardwareId!=null&&secret!=null){
									AesUserKey newAesUserKey=new AesUserKey();
									newAesUserKey.setMacAddress(hardwareId);
									newAesUserKey.setAesUserKey(secret);
									aesUserKeys.add(newAesUserKey);
								}
							}
							CacheClassUtil.saveObject(AuthorizedetailsActivity.this, aesUserKeys,AESUSERKEY_FILE_NAME);
						}
					}
					ToastManager.showToastShort(AuthorizedetailsActivity.this, "取消授权成功");
					hideProgress();
					setResult(RESULT_OK);
					finish();
				}
				break;
		}
		return ret;
	}
	@Override
	public boolean onRestError(RestRequestBase request, int errorCode,String errorDescription) {
		switch (request.getId()){
			case REQUEST_CANCEL_AUTHORIZE:
				ToastManager.showToastShort(AuthorizedetailsActivity.this, "取消授权失败");
				hideProgress();
				break;
			case REQUEST_AESUERKEY:
				hideProgress();
				break;
		}
		return false;
	}
	
	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		
	}
	/**
	 * The name is public so other code can read the same cached key list.
	 */
	public static final String AESUSERKEY_FILE_NAME = "aes_user_key";
	/**
	 * Called only after a successful delete. Its reply comes back to this activity's
	 * onRestComplete or onRestError under REQUEST_AESUERKEY.
	 */
	private void getAesUserKey() {
		ListAesUserKeyRequest request = new ListAesUserKeyRequest(this);
		request.setId(REQUEST_AESUERKEY);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
}
