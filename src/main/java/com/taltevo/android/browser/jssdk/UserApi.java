/*
 * Lets page JavaScript ask the user to pick a service contact and address from
 * ServiceInfoListActivity and returns the choice as JSON. serviceAddressConfirm registers the
 * JsContext under a generated id that is also the request code. onActivityResult looks up the
 * context and option by that code, expires the id, and answers success, fail or cancel.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.modual.address4service.ServiceInfoListActivity;
import com.taltevo.android.support.json.JSONObject;

public class UserApi extends ApiWrapper {

    private static final String OPTION_SERVICE_ADDRESS_CONFIRM = "user_api_service_address_confirm";

    public UserApi(FeatureProxy featureProxy) {
        super(featureProxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void serviceAddressConfirm(JsContext context) {
        Intent intent = ServiceInfoListActivity.buildIntent(getActivity());

        try {
            int contextId = contextIdGenerator();
            newJsContext(contextId, context, OPTION_SERVICE_ADDRESS_CONFIRM);
            // The request code is the only link back to the stored context when the result
            // arrives.
            startActivityForResult(contextId, intent);
        } catch (ActivityNotFoundException e) {
            launchError(context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JsContext context = getJsContext(requestCode);
        String option = getOption(requestCode);

        // just allow call only once
        expiredJsContext(requestCode);

        if (null == context) {
            return;
        }

        // Backing out of the picker or getting no Intent cancels the call instead of failing it.
        if (resultCode != Activity.RESULT_OK || null == data) {
            context.cancel();
            return;
        }

        if (option.equals(OPTION_SERVICE_ADDRESS_CONFIRM)) {
            String name = data.getStringExtra("key_service_name");
            String cellphone = data.getStringExtra("key_service_cellphone");
            String address = data.getStringExtra("service_address");

            // Only the address decides success; name and cellphone may be null and are passed to
            // the JSON builder unchecked.
            if (null == address) {
                context.fail();
            } else {
                context.success(result4ServiceAddressConfirm(name, cellphone, address));
            }

        } else {
            // Any other option is cancelled rather than failed.
            context.cancel();
        }
    }

    /**
     * Builds the success payload; errMsg is the fixed string "fillServiceInfo:ok" whatever the
     * inputs.
     */
    public JSONObject result4ServiceAddressConfirm(String name, String cellPhone, String addr) {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("cellphone", cellPhone);
        object.put("address", addr);
        object.put("errMsg", "fillServiceInfo:ok");
        return object;
    }
}
