/*
 * Shows a list of text menu entries in a dialog, with an optional title and an optional cancel
 * button. The constructor builds the layout once and wires the list to an inner adapter. The
 * adapter reads the same `menus` field that `setMenu` replaces, so the rows follow the most recent
 * list passed in. Tapping a row dismisses the dialog and then reports the position and matching
 * entry to the registered listener. Tapping cancel only dismisses.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.StaticUtils;

import java.util.ArrayList;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * The caller's own list, held by reference; the adapter reads it live, so edits made to it
     * later only show after another `setMenu` call.
     */
    private ArrayList<MenuDialogItem> menus;
    private TextView titleView;
    private ListView menuListView;
    private MyAdapter adapter;
    private OnMenuClickListener listener;
    private TextView tvCancel;
    private View dividerTitle;
    private View dividerBottom;

    public MenuDialog(Context context) {
        super(context);

        Window window = getWindow();
        // Window features must be requested before `setContentView` at the end of the constructor,
        // or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(Res.drawable(getContext(), "shape_bg_transparent"));
        window.setWindowAnimations(Res.style(getContext(), "dialog_default_anim"));// 添加动画

        View mLayout = View.inflate(context, Res.layout(getContext(),"menu_dialog"), null);
        // Keeps the dialog at least 270dp wide even when every entry is short.
        mLayout.setMinimumWidth(StaticUtils.dpToPixel(270));
        titleView = (TextView) mLayout.findViewById(Res.id(getContext(), "menu_dialog_title"));
        menuListView = (ListView) mLayout.findViewById(Res.id(getContext(), "menu_dialog_menu_list"));
        menuListView.setOnItemClickListener(this);
        tvCancel = (TextView) mLayout.findViewById(Res.id(getContext(), "menu_dialog_cancel"));
        tvCancel.setOnClickListener(this);

        adapter = new MyAdapter();
        menuListView.setAdapter(adapter);
        dividerTitle = mLayout.findViewById(Res.id(getContext(), "divider_title"));
        // The id string is spelled as it appears in the layout resource and must match it exactly.
        dividerBottom = mLayout.findViewById(Res.id(getContext(), "divider_buttom"));

        setContentView(mLayout);
    }

    public void setOnMenuClickListener (OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitleString(String title){
        titleView.setText(title);
    }

    /**
     * Swapping the list and then notifying makes the `ListView` requery `getCount` and rebuild its
     * rows from the new list.
     */
    public void setMenu(ArrayList<MenuDialogItem> menus){
        this.menus = menus;
        adapter.notifyDataSetChanged();
    }

    public void setTitleVisibility(boolean visible){
        // `GONE` rather than `INVISIBLE`, so the hidden title and its divider take no space.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonVisibility(boolean visible){
        tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before the callback, so a listener that opens another dialog does not stack it
        // over this one.
        dismiss();

        if (listener != null) {
            // The list has no header rows, so `position` indexes `menus` directly; for example,
            // the third row is `menus.get(2)`.
            listener.OnMenuClick(position, menus.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // The id is resolved on every click through the application context and compared with the
        // clicked view.
        int id_dialog_cancel = Res.id(TaltevoApp.getContext(),"menu_dialog_cancel");
        if(v.getId() == id_dialog_cancel){
            dismiss();
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no menu set, the list shows zero rows, so the dialog can be shown before
            // `setMenu`.
            return menus == null ? 0 : menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when the list has none to recycle; reused rows just get their
            // text replaced.
            if (convertView == null) {
                convertView = View.inflate(getContext(), Res.layout(getContext(), "menu_dialog_menu_item"), null);
            }

            TextView textView = (TextView) convertView.findViewById(Res.id(getContext(), "menu_dialog_menu_item_title"));
            textView.setText(menus.get(position).title);

            return convertView;
        }
    }

    public interface OnMenuClickListener {
        public void OnMenuClick (int position, MenuDialogItem item);
    }
}
