/*
 * Collects a door authorization for a phone number and sends it to the server. The launcher passes
 * the door id and name in the intent, and onCreate reads them before wiring the views. The start
 * and end times are kept only as text in two TextViews. The picker dialogs or onDateSet write that
 * text, and the confirm handler reads it back, parses it, checks it and calls createAuth. The
 * request callback then opens the result screen with code 0 when a response arrives, or code 1 on
 * an error.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.rest.CreateDoorAuthRequest;
import com.taltevo.android.sdk.widget.DateTimePicker.DatePickerDialog;
import com.taltevo.android.sdk.widget.DateTimePickerDialog;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.CreateDoorAuthCommand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AuthorizeActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener {
	
	public static final String DOOR_ID="door_id";
	public static final String DOOR_NAME="door_name";
	
	private final String TAG=AuthorizeActivity.class.getSimpleName();
	private LinearLayout starttimeLinear;
	private LinearLayout endtimeLinear;
	private TextView showKeyName;
	private TextView showStartTime;
	private TextView showEndTime;
	private Button confirmBtn;
	private EditText inputOrganization;
	private EditText inputName;
	private EditText inputPhone;
	private EditText inputDescription;
	/**
	 * Used only to parse the start and end texts back into dates in the confirm handler; the
	 * displayed text itself is built by hand from Calendar fields.
	 */
	private final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateTimePickerDialog startTimePickerDialog;
	private DateTimePickerDialog endTimePickerDialog;
	private String doorName;
	private long doorId;
	
	/**
	 * The context is cast to Activity after startActivity so the open animation can be applied, so
	 * calling this with a non-Activity context throws ClassCastException.
	 */
	public static void actionActivity(Context context,long id,String doorName){
		Intent intent=new Intent(context,AuthorizeActivity.class);
		intent.putExtra(DOOR_ID,id);
		intent.putExtra(DOOR_NAME,doorName);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(Res.anim(context,"activity_open_enter"), Res.anim(context,"activity_open_exit"));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout(this,"activity_accesscontrol_authorize"));
		// parseArguments must run first: initView reads doorName for the title, and the confirm
		// handler later sends doorId.
		parseArguments();
		initView();
	}
	private void initView() {
		 showKeyName=(TextView) findViewById(Res.id(this,"tv_keyname"));
		 starttimeLinear=(LinearLayout) findViewById(Res.id(this,"starttimeLinear"));
		 showStartTime=(TextView) findViewById(Res.id(this,"showStartTime"));
		 endtimeLinear=(LinearLayout) findViewById(Res.id(this,"endtimeLinear"));
		 showEndTime=(TextView) findViewById(Res.id(this,"showEndTime"));
		 confirmBtn=(Button) findViewById(Res.id(this,"btn_confirm"));
		 inputOrganization=(EditText) findViewById(Res.id(this,"et_organization"));
		 inputName=(EditText) findViewById(Res.id(this,"et_name"));
		 inputPhone=(EditText) findViewById(Res.id(this, "et_phone"));
		 inputDescription=(EditText) findViewById(Res.id(this, "et_description"));
		 // Both time fields start at the current moment, so confirming without picking gives equal
		 // times, a difference of 0 and the "end must be after start" toast. Calendar.MONTH is
		 // zero based, so March (2) shows as 3, and fields are not zero padded, so 9:05 shows as
		 // "9:5".
		 Calendar calendar=Calendar.getInstance();
		 showStartTime.setText(""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
				               calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
				               calendar.get(Calendar.MINUTE));
		 showEndTime.setText(""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
		               calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
		               calendar.get(Calendar.MINUTE));
		 // With no door name extra, the label keeps whatever text the layout gives it.
		 if(doorName!=null){
			 showKeyName.setText("门禁"+doorName);
		 }
		 confirmBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Any exception here is caught and only logged, so the user sees no message. That
				// includes a ParseException when a time text does not fit dateFormat.
				try{
				   String organization=inputOrganization.getText().toString().trim();
				   String name=inputName.getText().toString().trim();
				   String phone=inputPhone.getText().toString().trim();
				   String description=inputDescription.getText().toString().trim();
				   String showStartTimeStr=showStartTime.getText().toString();
				   String showEndTimeStr=showEndTime.getText().toString();
					  //转换授权时使用的时间格式为long
				   Calendar calendar=Calendar.getInstance();
					  // 开始时间
					Date startDate=dateFormat.parse(showStartTimeStr);
					// One Calendar is reused for both conversions; each setTime replaces the
					// earlier value before getTimeInMillis is read.
					calendar.setTime(startDate);
					long starttime=calendar.getTimeInMillis();
					  // 结束时间
					Date endDate=dateFormat.parse(showEndTimeStr);
					calendar.setTime(endDate);
					long  endtime=calendar.getTimeInMillis();
				  
					// The phone is checked before the time order, so an empty phone shows only the
					// phone toast. Example: start 10:00 and end 9:30 give a negative difference
					// and the time toast; end 10:01 gives 60000 ms and submits.
					if(phone!=null&&!phone.isEmpty()){
						if(endtime-starttime>0){
								createAuth(phone, doorId, starttime, endtime, organization, description);
						}else{
							Toast.makeText(AuthorizeActivity.this, "结束时间须大于开始时间",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(AuthorizeActivity.this, "请输入电话号码",Toast.LENGTH_SHORT).show();
					}	
				}catch(Exception e){
					Log.i(TAG,"confirmBtn...click..."+e.toString());
				}
			}
		});
		starttimeLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStartTimePicker();
			}
		});
		endtimeLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEndTimePicker();
			}
		});
	}
	
	private void parseArguments(){
		Intent intent=getIntent();
		doorId=intent.getLongExtra(DOOR_ID,0);
		doorName=intent.getStringExtra(DOOR_NAME);
	}
	
	// 显示起始期的时间选择器
    private void showStartTimePicker() {
        // The dialog is built once and then reused, so reopening it shows the last chosen time
        // rather than now. Its confirm listener overwrites the start text in the same unpadded
        // format used in initView.
        if (startTimePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            startTimePickerDialog = new DateTimePickerDialog(this,
                    new DateTimePickerDialog.OnConfirmClickedListener() {

                        @Override
                        public void onCancelClicked() {

                        }

                        @Override
                        public void onConfirmClicked() {
                            Calendar calendar = startTimePickerDialog.getCalendar();
                            if (calendar != null) {
                            	String startTimeStrShow=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
                            			                calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
                            			                calendar.get(Calendar.MINUTE);
                                showStartTime.setText(startTimeStrShow);
                            }
                        }
                    }, "时间选择", calendar);
        }
        startTimePickerDialog.show();
    }
    // 显示结束期的时间选择器
    private void showEndTimePicker() {
        // Same lazy, reused setup as the start picker, but it writes the end text.
        if (endTimePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            endTimePickerDialog = new DateTimePickerDialog(this,
                    new DateTimePickerDialog.OnConfirmClickedListener() {
                        @Override
                        public void onCancelClicked() {

                        }

                        @Override
                        public void onConfirmClicked() {
                            Calendar calendar = endTimePickerDialog.getCalendar();
                            if (calendar != null) {
                            	String endTimeStrShow=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
                            			              calendar.get(Calendar.DAY_OF_MONTH)+"  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
                            			              calendar.get(Calendar.MINUTE);
                                showEndTime.setText(endTimeStrShow);
                            }
                        }
                    }, "时间选择", calendar);
        }
        endTimePickerDialog.show();
    }
    private void createAuth(String ownerPhone,long doorId,long validFromMs,long validEndMs,String organization,String description){
    	// The request is sent only with a phone, a non-zero door id and non-zero times. doorId is
    	// 0 when the launching intent had no DOOR_ID extra, and in that case only a log line is
    	// written.
    	if(ownerPhone!=null&&0!=doorId&&0!=validFromMs&&0!=validEndMs){
    		CreateDoorAuthCommand cmd=new CreateDoorAuthCommand();
    		cmd.setPhone(ownerPhone);
    		cmd.setDoorId(doorId);
    		cmd.setAuthType((byte)1);
    		// The namespace comes from the app's build configuration, not from the intent.
    		cmd.setNamespaceId((long)TaltevoApp.getBuildConfigs().namespaceId);
    		cmd.setValidFromMs(validFromMs);
    		cmd.setValidEndMs(validEndMs);
    		// A null organization or description is sent as a single space.
    		if(organization==null){
    			organization=" "; // null 时传空格
    		}
    		cmd.setOrganization(organization);
    		if(description==null){
    			description=" ";
    		}
    		cmd.setDescription(description);
    		// The callback is attached before the request is dispatched at the end of this branch,
    		// so it receives the outcome.
    		CreateDoorAuthRequest request=new CreateDoorAuthRequest(this, cmd);
    		request.setRestCallback(new RestCallback() {
				
				@Override
				public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
				}	
				@Override
				public boolean onRestError(RestRequestBase request, int errorCode,String errorDescription) {
					// Any error opens the result screen with code 1 and leaves this screen open.
					AuthorizeresultActivity.actionActivity(AuthorizeActivity.this,1);
					return false;
				}
				
				@Override
				public boolean onRestComplete(RestRequestBase request,RestResponseBase response) {
					boolean result=true;
					// If the request or response is missing, only the progress indicator is hidden
					// and false is returned; otherwise the result screen opens with code 0.
					if(request==null||response==null){
						result=false;
						hideProgress();
					}else{
						AuthorizeresultActivity.actionActivity(AuthorizeActivity.this,0);
					}
					return result;
				}
			});
    		executeRequest(request.call());
    	}else{
    		Log.i(TAG,"createAuth...参数有null");
    	}	
    }
	/**
	 * The dialog's tag chooses the field: "start" or "end". Any other tag changes nothing. The
	 * text format matches the picker listeners, so the confirm handler parses both sources the
	 * same way.
	 */
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, Calendar calendar) {
		 if (calendar != null) {
			 	String dateStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH) + "  " +
                        +calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
	            if (datePickerDialog.getTag().equals("start")) {
	                showStartTime.setText(dateStr);
	            } else if (datePickerDialog.getTag().equals("end")) {
	            	showEndTime.setText(dateStr);
	            }
	      }
	}
}
