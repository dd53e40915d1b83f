package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.rest.user.AppAgreementsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetAppAgreementCommand;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener, RestCallback {

    /**
     * Static entry point that needs no fragment instance, only a context able to start an
     * activity.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", AboutUsFragment.class.getName());
        context.startActivity(intent);
    }

    private TextView tvProtocal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(container.getContext(), "fragment_abount_us"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("");
        TextView tvCopyright = (TextView) findViewById(Res.id(getActivity(), "tv_copyright"));
        tvCopyright.setText(Vendor.copyright());
        tvProtocal = (TextView) findViewById(Res.id(getActivity(), "tv_protocol"));
        // The app_protocol string is used as a format pattern, and the vi string fills its
        // placeholder.
        tvProtocal.setText(String.format(getString(Res.string(getActivity(), "app_protocol")), getString(Res.string(getActivity(), "vi"))));


        findViewById(Res.id(getActivity(), "tv_protocol")).setOnClickListener(this);
        findViewById(Res.id(getActivity(), "qr")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time, not known as constants, so they are compared
        // with if-else rather than switch cases.
        int tv_protocol = Res.id(getActivity(), "tv_protocol");
        int qr = Res.id(getActivity(), "qr");
        if(v.getId() == tv_protocol){
            getAgreements();
        }else if(v.getId() == qr){
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().finish();
        }
        // Returns true for every item, and finishes the host activity only for the home button.
        return true;
    }

    private void getAgreements() {
        GetAppAgreementCommand cmd = new GetAppAgreementCommand();

        int namespaceId = TaltevoApp.getBuildConfigs().namespaceId;
        // The command carries the namespace id read from the build configs.
        cmd.setNamespaceId(namespaceId);
        AppAgreementsRequest request = new AppAgreementsRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast holds because getAgreements is the only place this fragment issues a request
        // with itself as the callback.
        AppAgreementsRequest appAgreementsRequest = (AppAgreementsRequest)request;
        String url = appAgreementsRequest.getUrl();
        UrlHandler.redirect(getActivity(), url);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
