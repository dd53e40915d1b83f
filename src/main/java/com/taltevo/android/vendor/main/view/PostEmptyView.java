/*
 * Wraps the list_header_empty_view layout, an empty-state header holding a hint text and an image.
 * Callers set both from resource ids and show or hide the header through visible.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.Res;

public class PostEmptyView {
    private Context context;
    private View view;
    private TextView tvHint ;
    private ImageView imgEmpty;

    public PostEmptyView(Context context) {
        this.context = context;
        // Inflated without a parent and with attachToRoot false, so callers must add getView() to
        // a container themselves.
        view = LayoutInflater.from(context).inflate(Res.layout(context, "list_header_empty_view"), null,false);
        tvHint = (TextView) view.findViewById(Res.id(context, "tv_hint"));
        imgEmpty = (ImageView) view.findViewById(Res.id(context, "img_empty_post"));
    }

    public void setHint(int resid){
        tvHint.setText(resid);
    }

    public void setImgEmpty(int resid){
        imgEmpty.setImageResource(resid);
    }

    public View getView(){
        return view;
    }

    public void visible(boolean flag){
        if (flag){
            view.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden header takes no space in its parent.
            view.setVisibility(View.GONE);
        }
    }
}
