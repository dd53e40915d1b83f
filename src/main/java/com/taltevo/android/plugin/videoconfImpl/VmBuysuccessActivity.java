/*
 * Shows the confirmation after a video-conference account purchase or renewal, picking the title
 * and tip text from the type passed in the starting intent. A call button dials a fixed service
 * number, and tapping the site text copies a fixed address to the clipboard and shows a toast.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.utils.DeviceUtils;

public class VmBuysuccessActivity extends BaseFragmentActivity {

    private TextView showTips;
    private TextView showSite;
    private int curType;
    /**
     * Extra key shared by actionActivity and parseArguments; TYPE_BUY and TYPE_CONTINUE are the
     * values initView recognises.
     */
    private static final String TYPE = "type";
    
    public static final int TYPE_BUY = 0;
    public static final int TYPE_CONTINUE = 1;

    public static void actionActivity(Context context, int type) {
        Intent intent = new Intent(context, VmBuysuccessActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_vm_buysuccess"));
        parseArguments();
        initView();
    }

    private void parseArguments(){
    	// A missing extra defaults to TYPE_BUY.
    	curType = getIntent().getIntExtra(TYPE, TYPE_BUY);
    }
    private void initView() {
        showTips = (TextView) findViewById(Res.id(this, "tv_tips"));
        showSite = (TextView) findViewById(Res.id(this, "tv_site"));
        this.findViewById(Res.id(this, "btn_call")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	DeviceUtils.call(VmBuysuccessActivity.this, "4000000000");
            }
        });
        showSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager copy = (ClipboardManager) VmBuysuccessActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("site", "http://enterprise.example");
                copy.setPrimaryClip(clip);
                ToastManager.showToastShort(VmBuysuccessActivity.this, getString(Res.string(VmBuysuccessActivity.this, "meeting_buysuccess_tips0")));
            }
        });
        // Renewal hides the site row and leaves only the call option. A type other than the two
        // constants keeps the layout's default title and tips and a visible site row.
        if(curType == TYPE_BUY){
        	showTips.setText(Res.string(this, "meeting_buysuccess_tips1"));
            setTitle(Res.string(this, "meeting_buysuccess_title0"));
        }else if(curType == TYPE_CONTINUE){
        	setTitle(Res.string(this, "meeting_buysuccess_title1"));
            showTips.setText(Res.string(this, "meeting_buysuccess_tips2"));
            showSite.setVisibility(View.GONE);
        }
    }
}
