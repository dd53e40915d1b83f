/*
 * Sends RestRequestBase requests through RestRequestManager to TestServer and logs every callback,
 * in order, into one events list that the tests compare. send builds a request from EchoCommand
 * for a given API and method, hands it to the manager and waits for the round trip. A success logs
 * RUNNING, DONE and then the parsed list. An error envelope, or a path with no reply, logs
 * RUNNING, QUIT and then the error code and text. The offline test instead cuts the network and
 * watches VolleyTrigger's offline callback.
 */
package com.taltevo.android.volley;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestRequestTest {

    /**
     * Its fields become the request params: name as park and the Long 7 as the text "7".
     */
    static class EchoCommand {
        String name = "park";
        Long pageAnchor = 7L;
    }

    /**
     * The reply's list lands in this field, as the "complete [a, b]" event shows.
     */
    public static class EchoRestResponse extends RestResponseBase {
        private List<String> response;
    }

    private final List<String> events = new ArrayList<>();

    private final RestCallback callback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            events.add("complete " + ((EchoRestResponse) response).response);
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            events.add("error " + errorCode + " " + errorDescription);
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            events.add(state.name());
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private void send(String api, int method) {
        RestRequestBase request = new RestRequestBase(RuntimeEnvironment.getApplication(), new EchoCommand());
        request.setApi(api);
        request.setMethod(method);
        request.setResponseClazz(EchoRestResponse.class);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), this);
        TestServer.await();
    }

    @Test
    public void getAndPostSendCommandFieldsAndDeliverParsedResponse() {
        TestServer.reply("/echo/list", Arrays.asList("a", "b"));

        // Method 0 and 1 are GET and POST in Volley's Request.Method; both must carry the command
        // fields.
        send("/echo/list", 0);
        send("/echo/list", 1);

        assertEquals(Arrays.asList("RUNNING", "DONE", "complete [a, b]", "RUNNING", "DONE", "complete [a, b]"), events);
        // Two recorded requests: lastParams reads the POST, while requests().get(0) reads the GET.
        assertEquals(2, TestServer.requests().size());
        assertEquals("park", TestServer.lastParams("/echo/list").get("name"));
        assertEquals("7", TestServer.requests().get(0).params.get("pageAnchor"));
    }

    @Test
    public void requestWhileOfflineGoesToOfflineCallbackUnlessReconnectIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the active network and delivers the connectivity broadcast on the main looper
        // before any request exists.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<RestRequestBase> offline = new ArrayList<>();
        VolleyTrigger.setsOfflineCallback((ctx, request) -> offline.add(request));

        RestRequestBase request = new RestRequestBase(context);
        request.setApi("/echo/list");
        request.call();
        // With reconnect support off, this second request must stay out of the offline callback,
        // so the list holds only the first.
        VolleyTrigger.setSupportReconnect(false);
        new RestRequestBase(context).call();
        // The VolleyTrigger settings are static, so they are put back before the assertion can
        // fail.
        VolleyTrigger.setSupportReconnect(true);
        VolleyTrigger.setsOfflineCallback(null);

        assertEquals(Arrays.asList(request), offline);
    }

    @Test
    public void errorEnvelopeAndMissingDataReachOnRestErrorWithCode() {
        // /echo/none has no queued reply, and the test expects that as error 404 with the path in
        // the text.
        TestServer.error("/echo/fail", 10002, "no right");

        send("/echo/fail", 1);
        send("/echo/none", 1);

        assertEquals(Arrays.asList("RUNNING", "QUIT", "error 10002 no right",
                "RUNNING", "QUIT", "error 404 no data for /echo/none"), events);
    }
}
