/*
 * Gives fragments shared helpers that become no-ops when the fragment has no activity. Title calls
 * forward to the host, and progress calls forward only when the host is a BaseFragmentActivity.
 * Requests sent through executeRequest are registered with this fragment and cancelled together in
 * onDestroy. Option item taps are debounced, then handed to onOptionsItemMildSelected, which
 * subclasses override in place of onOptionsItemSelected.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.taltevo.android.sdk.widget.Res;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * Base of the app's fragments: title, progress dialog of the hosting BaseFragmentActivity, requests
 * tied to the fragment's life, and option items guarded against quick repeated taps.
 */
public class BaseFragment extends Fragment {
    /**
     * Debounce window in milliseconds.
     */
    private static final long MILD_INTERVAL = 500;

    /** Title passed as the "displayName" argument (route parameter). */
    protected String mActionBarTitle;
    /**
     * Time of the last accepted tap. It starts at 0, so the first tap always passes.
     */
    private long mLastOptionsItemAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment takes no part in the options menu and its item handler is not
        // called.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mActionBarTitle = getArguments().getString("displayName");
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every request added through executeRequest for this fragment before it is
        // destroyed.
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    public View findViewById(int id) {
        // Returns null before onCreateView or after the view is destroyed, instead of throwing.
        return getView() == null ? null : getView().findViewById(id);
    }

    public void setTitle(String title) {
        if (getActivity() != null) getActivity().setTitle(title);
    }

    public void setTitle(int resId) {
        if (getActivity() != null) getActivity().setTitle(resId);
    }

    public boolean isFinishing() {
        // True when there is no activity, the activity is finishing, or the fragment is being
        // removed or is detached.
        return getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached();
    }

    public void showProgress() {
        // Looks up the "waiting" string by name through Res at run time.
        if (getActivity() != null) showProgress(getString(Res.string(getActivity(), "waiting")));
    }

    public void showProgress(String msg) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgress(msg);
        }
    }

    /** type: as BaseFragmentActivity.showProgressDialog (7: waiting). */
    public void showProgress(int type) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgressDialog(type);
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideProgress();
        }
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        long now = System.currentTimeMillis();
        // Example: taps at 1000 and 1300 ms give 300 < 500, so the second tap is consumed (returns
        // true) without calling the handler.
        if (now - mLastOptionsItemAt < MILD_INTERVAL) {
            return true;
        }
        // Only accepted taps move the window, so steady rapid taps still get one through every 500
        // ms.
        mLastOptionsItemAt = now;
        return onOptionsItemMildSelected(item);
    }

    /**
     * Subclass hook; returning false leaves the item unhandled here.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }
}
