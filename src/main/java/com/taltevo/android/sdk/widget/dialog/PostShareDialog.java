/*
 * Shows a bottom-anchored grid of share targets for one post. Each cell comes from the static
 * `ITEMS` table. Tapping a cell starts `PostShareActivity` with that item's action key and the
 * post JSON, then dismisses the dialog. The integer constants are the action types that
 * `PostShareActivity` switches on.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.Res;

public class PostShareDialog extends Dialog {

    // 转发
    public static final int POST_TRANSPOND = 0;
    // 分享到朋友圈
    public static final int POST_SHARE_TO_MOMENTS = 1;
    // 分享到微信
    public static final int POST_SHARE_TO_WECHAT = 2;
    // 分享到微博
    public static final int POST_SHARE_TO_WEIBO = 3;
    // 分享到QQ
    public static final int POST_SHARE_TO_QQ = 4;
    // 其他
    public static final int POST_OTHER = -1;


    /**
     * Array order is grid order, since the click handler indexes this array by cell position. The
     * icon and label ids are resolved once, at class load, through the application context, so
     * that context must exist before the class is first used.
     */
    private static final Item[] ITEMS = {
            new Item(Res.drawable(TaltevoApp.getContext(),"logo_wechat"),  Res.string(TaltevoApp.getContext(), "dialog_share_to_wechat"),  POST_SHARE_TO_WECHAT),
            new Item(Res.drawable(TaltevoApp.getContext(),"logo_wechatmoments"), Res.string(TaltevoApp.getContext(),"dialog_share_to_moments"), POST_SHARE_TO_MOMENTS),
            new Item(Res.drawable(TaltevoApp.getContext(),"logo_other"), Res.string(TaltevoApp.getContext(),"dialog_share_to_other"), POST_OTHER),
    };


    private String postJson;

    public PostShareDialog(Context context, String postJson) {
        super(context);
        this.postJson = postJson;
        initDialog(context);

    }

    private GridView mGridView;
    private MyImageTextGridAdapter mAdapter;

    private void initDialog(final Context context) {

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        wl.y =  -1000;
        // 设置显示位置按照自己的想法更改吧
        wl.gravity = Gravity.BOTTOM;
        // Applies the changed position and gravity to the window.
        this.onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        // Setup window
        Window window = getWindow();
        // Requested before `setContentView`, which must come later or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);//this will hide the title bar
        window.setBackgroundDrawableResource(Res.color(context, "bg_share_post"));

        window.setWindowAnimations(Res.style(context, "bottom_dialog_anim"));

        // To fill the screen horizontally in any resolution.
        LinearLayout parent = (LinearLayout) getLayoutInflater().inflate(Res.layout(context, "dialog_post_share"), null, false);
        parent.setMinimumWidth(10000);
        setContentView(parent);

        mGridView = (GridView) findViewById(Res.id(context, "share_grid"));
        mAdapter = new MyImageTextGridAdapter(context);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell position picks the action key; for example, the third cell passes
                // `POST_OTHER` (-1), which `PostShareActivity` handles with the plain-text
                // chooser.
                PostShareActivity.action(context, ITEMS[position].key, postJson);
                // The dialog closes right after the share activity is launched.
                PostShareDialog.this.dismiss();
            }
        });

        Button mCancel = (Button) findViewById(Res.id(context, "btn_share_cancel"));
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostShareDialog.this.dismiss();
            }
        });
    }


    /**
     * One grid cell: icon drawable id, label string id, and the action key passed to
     * `PostShareActivity`.
     */
    private static class Item {
        public Item(int iconId, int textId, int key) {
            this.iconId = iconId;
            this.textId = textId;
            this.key = key;
        }

        int iconId;
        int textId;
        int key;
    }

    /**
     * Caches a row's image and text views in its tag, so recycled rows skip the `findViewById`
     * lookups.
     */
    private class ViewHolder {
        ImageView img;
        TextView text;
    }

    class MyImageTextGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyImageTextGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return ITEMS.length;
        }

        public Object getItem(int position) {
            return ITEMS[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // The views are looked up once per newly inflated cell, and recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(Res.layout(TaltevoApp.getContext(), "image_text_grid_item"), parent, false);
                holder.img = (ImageView) convertView.findViewById(Res.id(TaltevoApp.getContext(), "icon"));
                holder.text = (TextView) convertView.findViewById(Res.id(TaltevoApp.getContext(), "text"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Item item = ITEMS[position];
            holder.img.setImageResource(item.iconId);
            // `textId` is a string resource id, so the `setText(int)` overload loads the text from
            // resources.
            holder.text.setText(item.textId);
            return convertView;
        }
    }
}
