package com.taltevo.android.vendor.modual.attendanceapproval;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://attendance/approval with the route's extras; its screen is not part of this app. */
public class MyAttendanceApprovalActivity extends BaseFragmentActivity {
}
