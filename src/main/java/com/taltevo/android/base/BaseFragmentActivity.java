/*
 * A base activity that ties shared app behaviour to its lifecycle. onCreate sets up the action bar
 * and registers a local receiver for the app-exit action; onDestroy unregisters it and cancels
 * requests queued under this activity. onResume and onPause pair the client controller's connect
 * and disconnect with MobclickAgent page tracking. It also routes activity results back to the
 * fragment that started an activity and keeps one reusable ProgressDialog.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements Constant {
	protected boolean mSupportHomeMenuFinish = true;
	/**
	 * Finishes this activity when a local broadcast carries key_app_exit true, such as the one
	 * VersionChecker.updateNow sends for a forced upgrade. The isFinishing check skips activities
	 * that are already closing.
	 */
	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context , Intent intent ) {
            boolean isExit = intent.getBooleanExtra( "key_app_exit" , false );
            if( isExit ) {
                if( !isFinishing() ) {
                    finish();
                }
            }
        }
    };
	/**
	 * Holds only the most recent fragment caller, so a second launch from a fragment before the
	 * first result arrives replaces it.
	 */
	private Fragment mFragmentCaller;
	protected ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utils.doAnalysis();

		if (getActionBar() != null) {
			getActionBar().setHomeButtonEnabled(true); 
			getActionBar().setIcon(Res.drawable(this, "ic_zuolin_branding"));
		}

		// The action string must match the one senders use, and the receiver must be unregistered
		// in onDestroy to balance this call.
		LocalBroadcastManager.getInstance(this).registerReceiver(mExitReceiver,
                new IntentFilter( "com.taltevo.android.shenye.localaction.app_exit" ) );
	}
	
	@Override
	protected void onResume() {
        super.onResume();
		TaltevoApp.getClientController().connect();
		
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		
		// Pausing always dismisses any progress dialog that is showing.
		hideProgressDialog();
		
		TaltevoApp.getClientController().disconnect(false);
		
	}
	
	@Override
	protected void onDestroy() {
		// Requests passed here with this activity are cancelled before the superclass tears the
		// activity down.
		mProgressDialog = null;
		LocalBroadcastManager.getInstance( this ).unregisterReceiver( mExitReceiver );
		RequestManager.cancelAll(this);
        RestRequestManager.cancelAll(this);
		super.onDestroy();
	}
	
	protected void setSupportHomeButtonFinish(boolean finish){
		mSupportHomeMenuFinish = finish;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Home finishes the activity unless a subclass has called
	    // setSupportHomeButtonFinish(false).
	    if (mSupportHomeMenuFinish && item.getItemId() == android.R.id.home) {
	        finish();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Bypasses the superclass's fragment routing and starts the activity directly;
        // onActivityResult then hands the result to the stored fragment.
        mFragmentCaller = fragment;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a fragment caller is stored, the result goes only to that fragment and the field is
        // cleared; otherwise it takes the normal path.
        if( mFragmentCaller != null ) {
            mFragmentCaller.onActivityResult( requestCode, resultCode, data );
            mFragmentCaller = null;
        } else {
            super.onActivityResult( requestCode, resultCode, data );
        }
    }
	
	public void showProgress() {
		showProgress(getString(Res.string(this, "waiting")));
	}
	
	/**
	 * A null message shows nothing, and a finishing activity shows nothing. Otherwise the single
	 * dialog is reused and its text replaced.
	 */
	public void showProgress(String msg) {
		if(msg != null){
			if(!isFinishing()){
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
				}
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
			}
		}
	}
	
	public void showWaitingDialog() {
		showProgressDialog(7);
	}
	
	/**
	 * Shares mProgressDialog with showProgress, so a call to either one replaces the message set
	 * by the other.
	 */
	public void showProgressDialog(int type){
		if(!isFinishing()){
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setMessage(Utils.getProgressDialogMsg(type));
			mProgressDialog.show();
		}
	}
	
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void hideProgress() {
		hideProgressDialog();
	}
	
	public void executeRequest(Request request) {
    	// Queues the request with this activity as the key, the same object that onDestroy passes
    	// to RestRequestManager.cancelAll.
    	RestRequestManager.addRequest(request, this);
    }

    public void executeRequest( Object command, RestCallback restCallback, int id ) {
        // Hands the command, callback and id to RestConfigs.executeCommand, passing this activity
        // both as the context and as the final argument.
        RestConfigs.executeCommand( this, command, restCallback, id, this );
    }
}
