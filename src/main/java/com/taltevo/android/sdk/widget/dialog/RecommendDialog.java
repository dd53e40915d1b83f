/*
 * Shows a centred dialog with a title, a text field and confirm and cancel buttons, and opens the
 * soft keyboard. Confirming hides the keyboard, dismisses the dialog, and then passes the entered
 * text to the listener along with the view given to the constructor. Cancelling only hides the
 * keyboard and dismisses.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;

/**
 * 输入Dialog
 *
 */
public class RecommendDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvTitle;
    private EditText etInput;
    private Context mContext;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private OnInputDialogListener mListener;
    /**
     * Passed back unchanged in `onInputDone`, so the caller can tell which of its views opened the
     * dialog.
     */
    private View mView;
    private String mTitle;

    public RecommendDialog(Context context, String title, View view, OnInputDialogListener listener) {
        super(context);
        mContext = context;
        mView = view;
        mTitle = title;
        // -1 means no override, so the check in `initViews` skips `setInputType` and the field
        // keeps the input type set in the layout.
        mInputType = -1;
        mListener = listener;
        initViews();
    }


    private void initViews() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // 设置显示位置按照自己的想法更改吧
        wl.gravity = Gravity.CENTER;
        // Setup window
        Window w = getWindow();
        // Must come before `setContentView` below, or Android throws.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawableResource(android.R.color.transparent);
        this.onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        setContentView(Res.layout(mContext, "dialog_input"));

        tvTitle = (TextView) findViewById(Res.id(mContext, "tv_title"));
        tvCancel = (TextView) findViewById(Res.id(mContext, "tv_cancel"));
        tvOk = (TextView) findViewById(Res.id(mContext, "tv_ok"));
        etInput = (EditText) findViewById(Res.id(mContext, "et_content"));

        tvTitle.setText(mTitle);
        etInput.setHint(Res.string(mContext, "dialog_hint_recommend_group"));
        tvOk.setText(Res.string(mContext, "button_confirm"));

        if (-1 != mInputType) {
            etInput.setInputType(mInputType);
        }

        Window window = this.getWindow();
        // Asks for the soft keyboard to show as soon as the dialog's window gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    public String getContent() {
        // Returns an empty string rather than null when the field is missing.
        return etInput == null ? "" : etInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id_tv_ok = Res.id(TaltevoApp.getContext(),"tv_ok");
        int id_tv_cancel = Res.id(TaltevoApp.getContext(),"tv_cancel");
        if (v.getId() == id_tv_ok) {
            // Dismisses first, so the keyboard is already hidden when the listener runs.
            dismissDialog();
            if (mListener != null) {
                mListener.onInputDone(mView, getContent());
            }
        } else if (v.getId() == id_tv_cancel) {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        // Hides the keyboard while the field is still attached, before the dialog is dismissed.
        SmileyUtils.hideSoftInput(getContext(), etInput);
        dismiss();
    }


    /**
     * 回调接口
     */
    public interface OnInputDialogListener {
        void onInputDone(View view, String content);
    }
}
