package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.support.json.JSONException;

/**
 * 消息/对话相关的能力接口实现类
 */
public class MessageApi extends ApiWrapper {

    public MessageApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * 单聊入口。
     *
     * @param jsContext JS上下文
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void msgTo(JsContext jsContext) {
        try {
            // A missing or non-numeric id is logged and the JS call ends with fail. No callback
            // follows when the conversation opens.
            long topUserId = jsContext.getArg().getLong("id");
            ConversationActivity.actionConversation(getActivity(), 5, topUserId, false);
        } catch (JSONException e) {
            e.printStackTrace();
            jsContext.fail();
        }
    }
}
