package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.modual.printer.print.ZLPrinterController;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

/**
 * 直接使用Android层的打印能力。
 *
 */
public class PrinterApi extends ApiWrapper {

    public PrinterApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * 按type指定的格式打印content。
     *
     * @param jsContext JS上下文
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void print(JsContext jsContext) {
        try {
            JSONObject arg = jsContext.getArg();
            // type defaults to 0 when absent. A missing content throws and is logged, so nothing
            // prints and the JS call ends with fail.
            int format = arg.getInt("type", 0);
            String content = arg.getString("content");
            ZLPrinterController.print(getActivity(), format, content);
        } catch (JSONException e) {
            e.printStackTrace();
            jsContext.fail();
        }

    }
}
