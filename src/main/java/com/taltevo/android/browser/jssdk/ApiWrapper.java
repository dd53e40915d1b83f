package com.taltevo.android.browser.jssdk;

import android.app.Activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 能力接口(API)的基类。
 */
public class ApiWrapper extends Feature {

    /**
     * JS指令id与命令的映射
     */
    public HashMap<Integer, String> optionIds = new HashMap<Integer, String>();

    /**
     * JS指令id与{@link JsContext}的映射
     */
    public HashMap<Integer, JsContext> contextIds = new HashMap<Integer, JsContext>();

    /**
     * Each API feature keeps its own pair of maps, so request ids are looked up only within the
     * instance that created them.
     */
    public ApiWrapper(FeatureProxy proxy) {
        super(proxy);
    }

    @Override
    protected void onRecycle() {
        // Every JS context still waiting when the feature is recycled gets an error callback, so
        // no page call is left without a response; both maps are then emptied before the parent's
        // recycle runs.
        if (contextIds.size() > 0) {
            for (Map.Entry<Integer, JsContext> jsContextEntry :
                    contextIds.entrySet()) {
                jsContextEntry.getValue().error(null, null, true);
            }
            contextIds.clear();
            optionIds.clear();
        }
        super.onRecycle();
    }

    /**
     * 保存JS上下文，在JS指令请求生成时调用
     *
     * @param requestId JS指令id
     * @param context   JS上下文
     * @param option    JS指令
     */
    public void newJsContext(int requestId, JsContext context, String option) {
        // These two methods always write both maps together under the same request id, so a stored
        // context always has its option beside it.
        if (contextIds != null && optionIds != null) {
            contextIds.put(requestId, context);
            optionIds.put(requestId, option);
        }
    }

    /**
     * 销毁对应的JS上下文
     *
     * @param requestId JS指令id
     */
    public void expiredJsContext(int requestId) {
        if (contextIds != null && optionIds != null) {
            contextIds.remove(requestId);
            optionIds.remove(requestId);
        }
    }

    /**
     * 通过JS指令id获取与之对应的{@link JsContext}
     *
     * @param requestId JS指令id
     * @return jsContext
     */
    public JsContext getJsContext(int requestId) {
        // Returns null for an unknown or already expired id; callers here check for that before
        // answering.
        return contextIds.get(requestId);
    }

    /**
     * 通过JS指令id获取与之对应的指令
     *
     * @param requestId JS指令id
     * @return option
     */
    public String getOption(int requestId) {
        return optionIds.get(requestId);
    }

    /**
     * 未能找到启动页面时，向JS回调报错。
     *
     * @param jsContext JS上下文
     */
    public void launchError(JsContext jsContext) {
        JSONObject errorArg = new JSONObject();
        errorArg.put("errDesc", "未能找到启动页面");
        errorArg.put("requestArg", jsContext.getArg());
        jsContext.fail(errorArg);
    }

    /**
     * 生产requestId
     *
     * @return contextId
     */
    public int contextIdGenerator() {
        // The id is the hash of a random UUID, so it can be any int, including a negative one.
        return UUID.randomUUID().hashCode();
    }

    /**
     * 显示进度条
     * @param id 字符串资源id
     */
    public void showProgress(int id) {
        // Does nothing unless the hosting activity is alive and is a BaseFragmentActivity; the id
        // is a string resource id.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).showProgress(getContext().getString(id));
            }
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).hideProgress();
            }
        }
    }
}
