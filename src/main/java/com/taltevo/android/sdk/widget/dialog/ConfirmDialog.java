/*
 * Shows a centered two-button confirmation dialog with an optional title and an HTML-formatted
 * message, and reports which button was pressed to an OnConfirmClickedListener. Each constructor
 * stores its arguments and then calls initContent, which configures the window, inflates the
 * layout, applies the stored texts and attaches the click handling. Setters called afterwards
 * change those views directly. Either button notifies the listener, if there is one, and then
 * dismisses the dialog.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    private String mTitle;
    private String mContent;
    private String mCancelTitle, mConfirmTitle;

    private OnConfirmClickedListener mListener;
    private TextView tvTitle, tvContent, tvCancel, tvConfirm;

    /**
     * Both colors are resolved once, when the class loads, through the application context, so
     * TaltevoApp's context must exist before this class is first used.
     */
    private static final int sGrey = TaltevoApp.getContext().getResources().getColor(
            Res.color(TaltevoApp.getContext(), "text_grey"));
    private static final int sGreen = TaltevoApp.getContext().getResources().getColor(
            Res.color(TaltevoApp.getContext(), "sdk_text_color_theme"));
    /**
     * initContent reads this flag, so it must be set before initContent runs; only the boolean
     * constructor sets it.
     */
    private boolean mIsLeftCenter = false;

    public ConfirmDialog(
            Context ctx,
            String title,
            String content,
            OnConfirmClickedListener listener) {
        super(ctx);
        this.mTitle = title;
        this.mContent = content;
        this.mListener = listener;
        initContent();
    }

    /**
     * A null button title keeps the layout's default label.
     */
    public ConfirmDialog(
            Context ctx,
            String title,
            String content,
            String cancelTitle,
            String confirmTitle,
            OnConfirmClickedListener listener) {
        super(ctx);
        this.mTitle = title;
        this.mContent = content;
        this.mCancelTitle = cancelTitle;
        this.mConfirmTitle = confirmTitle;
        this.mListener = listener;
        initContent();
    }

    public ConfirmDialog(
            Context ctx,
            String title,
            String content,
            boolean isLeftCenter,
            OnConfirmClickedListener listener) {
        super(ctx);
        this.mTitle = title;
        this.mContent = content;
        this.mListener = listener;
        this.mIsLeftCenter = isLeftCenter;
        initContent();
    }

    public ConfirmDialog(
            Context ctx,
            int title,
            int content,
            OnConfirmClickedListener listener) {
        // Resolves both string ids through the context and delegates; getString throws if an id
        // does not exist.
        this(ctx, ctx.getResources().getString(title), ctx.getResources().getString(content), listener);
    }

    private void initContent() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Window window = getWindow();
        // The feature must be requested before setContentView, as Android requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(Res.color(getContext(), "bg_transparent"));
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);

        setContentView(Res.layout(getContext(), "dialog_confirm"));
        tvTitle = (TextView) findViewById(Res.id(getContext(), "tv_confirm_title"));
        tvContent = (TextView) findViewById(Res.id(getContext(), "tv_confirm_explain"));
        tvCancel = (TextView) findViewById(Res.id(getContext(), "dialog_prompt_cancel"));
        tvConfirm = (TextView) findViewById(Res.id(getContext(), "dialog_prompt_confirm"));

        // Left alignment is applied here, and setContentGravity can override it later.
        if (mIsLeftCenter) {
            tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        //title
        if (Utils.isNullString(mTitle)) {
            // A null or empty title hides the title view entirely, so no blank gap is left.
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
        }

        //content
        if (Utils.isNullString(mContent)) {
            tvContent.setVisibility(View.GONE);
        } else {
            // The content is parsed as HTML, so markup such as <br> or <b> is rendered rather than
            // shown as text.
            tvContent.setText(Html.fromHtml(mContent));
        }

        if (mCancelTitle != null) tvCancel.setText(mCancelTitle);
        if (mConfirmTitle != null) tvConfirm.setText(mConfirmTitle);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The ids are looked up by name on each click. The listener runs before dismiss, and
        // touching outside the dialog cancels it without reaching this method, so onCancelClicked
        // is not called in that case.
        int idPromptConfirm = Res.id(TaltevoApp.getContext(), "dialog_prompt_confirm");
        int idPromptCancel = Res.id(TaltevoApp.getContext(), "dialog_prompt_cancel");
        if (view.getId() == idPromptConfirm) {
            if (mListener != null) mListener.onConfirmClicked();
            dismiss();
        } else if (view.getId() == idPromptCancel) {
            if (mListener != null) mListener.onCancelClicked();
            dismiss();
        }
    }

    /**
     * A highlighted label uses the theme color and any other uses grey; both colors come from the
     * static fields.
     */
    public void setConfirmHint(String string, boolean isHighlight) {
        tvConfirm.setText(string);
        if (isHighlight) {
            tvConfirm.setTextColor(sGreen);
        } else {
            tvConfirm.setTextColor(sGrey);
        }
    }

    public void setCancelHint(String string, boolean isHighlight) {
        tvCancel.setText(string);
        if (isHighlight) {
            tvCancel.setTextColor(sGreen);
        } else {
            tvCancel.setTextColor(sGrey);
        }
    }

    public void setContentGravity(int gravity){
        tvContent.setGravity(gravity);
    }

    public void setContentColor(int color) {
        tvContent.setTextColor(color);
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }
}
