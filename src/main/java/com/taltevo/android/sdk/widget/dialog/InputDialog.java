/*
 * Shows a centered dialog with a title, one text field and Cancel/OK buttons, and hands the
 * entered text to an OnInputDialogListener along with the View given at construction. initViews
 * prefills the field, sets the OK button's color and clickability from that text, and keeps them
 * updated through a TextWatcher. OK completes only when the field is non-empty. Both buttons
 * dismiss the dialog before notifying the listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.Res;

public class InputDialog extends Dialog implements View.OnClickListener {

    private String mTitle;
    private String mHint;
    private String mContent;
    /**
     * -1 tells initViews to leave the layout's input type unchanged; both constructors overwrite
     * this default.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Returned untouched to the listener, so a single listener can tell apart the views that
     * opened the dialog.
     */
    private View mView;

    private OnInputDialogListener mListener;

    private TextView tvTitle, tvCancel, tvOk;
    private EditText etInput;
    private static final int sGrey = TaltevoApp.getContext().getResources().getColor(
            Res.color(TaltevoApp.getContext(), "text_grey"));
    private static final int sGreen = TaltevoApp.getContext().getResources().getColor(
            Res.color(TaltevoApp.getContext(), "sdk_text_color_theme"));

    public InputDialog(
            Context context,
            String title,
            String hint,
            String content,
            View view,
            OnInputDialogListener listener) {
        super(context);
        this.mView = view;
        this.mTitle = title;
        this.mHint = hint;
        this.mContent = content;
        // -1 makes initViews skip setInputType.
        this.mInputType = -1;
        this.mListener = listener;
        initViews();
    }

    public InputDialog(
            Context context,
            String title,
            String hint,
            String content,
            View view,
            OnInputDialogListener listener,
            int inputType) {
        super(context);
        this.mView = view;
        this.mTitle = title;
        this.mHint = hint;
        this.mContent = content;
        this.mListener = listener;
        this.mInputType = inputType;
        initViews();
    }

    private void initViews() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);

        setContentView(Res.layout(getContext(), "dialog_input"));
        tvTitle = (TextView) findViewById(Res.id(getContext(), "tv_title"));
        tvCancel = (TextView) findViewById(Res.id(getContext(), "tv_cancel"));
        tvOk = (TextView) findViewById(Res.id(getContext(), "tv_ok"));
        etInput = (EditText) findViewById(Res.id(getContext(), "et_content"));

        // Prefilled content is set before the watcher is attached, so the OK button state is set
        // here from the prefilled text.
        tvTitle.setText(mTitle);
        etInput.setHint(mHint);
        etInput.setText(mContent);
        boolean hasContent = !TextUtils.isEmpty(etInput.getText());
        tvOk.setTextColor(hasContent ? sGreen : sGrey);
        tvOk.setClickable(hasContent);

        if (-1 != mInputType) {
            // Applied after the prefill and before the cursor is placed.
            etInput.setInputType(mInputType);
        }

        if (mContent != null) {
            // Puts the cursor at the end of the prefilled text; a null prefill skips this.
            etInput.setSelection(mContent.length());
        }

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text also clears any error shown on the field.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    etInput.setError(null);
                    tvOk.setTextColor(sGreen);
                    tvOk.setClickable(true);
                } else {
                    tvOk.setTextColor(sGrey);
                    tvOk.setClickable(false);
                }
            }
        });

        // Asks for the soft keyboard to be shown when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    public String getContent() {
        // Returns the raw text without trimming.
        return null == etInput ? "" : etInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        int idTvOk = Res.id(TaltevoApp.getContext(), "tv_ok");
        int idTvCancel = Res.id(TaltevoApp.getContext(), "tv_cancel");
        if (view.getId() == idTvOk) {
            // The emptiness check runs again here, so OK never completes with an empty field
            // whatever its clickable state. Whitespace counts as content because TextUtils.isEmpty
            // only checks length: "  " passes.
            if (!TextUtils.isEmpty(etInput.getText())) {
                dismiss();
                if (mListener != null) mListener.onInputDone(mView, getContent());
            }
        } else if (view.getId() == idTvCancel) {
            // Touching outside the dialog cancels it without calling onInputCancel, because only
            // the Cancel button reaches this branch.
            dismiss();
            if (mListener != null) mListener.onInputCancel(mView);
        }
    }

    public interface OnInputDialogListener {
        void onInputDone(View ui, String inputStr);

        void onInputCancel(View view);
    }
}
