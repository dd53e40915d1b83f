/*
 * Checks receipt printing started from a web page, and the port validation used for printers.
 * pagePrints opens the receipt page through UrlHandler, calls the page's JavaScript bridge with a
 * printer print request, and runs the queued main-thread work. Printed bytes are read back from
 * GpDevice.printed. tearDown resets that buffer and clears the gprinter.port system property, so
 * each test starts with no printer port configured.
 */
package com.taltevo.android.modual.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.gprinter.io.GpDevice;
import com.gprinter.io.PortParameters;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.modual.printer.util.PortParamtersUtil;
import com.taltevo.android.sdk.widget.Res;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    @After
    public void tearDown() {
        System.clearProperty("gprinter.port");
        GpDevice.printed.reset();
    }

    /**
     * Opening the page goes through a started intent, as in the app. The bridge object comes from
     * the web view's registered JavaScript interfaces and is called with module, method, JSON
     * argument and callback name.
     */
    private static void pagePrints(String arg) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlHandler.redirect(host, "http://127.0.0.1/app/receipt.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        MyWebView webView = (MyWebView) ((ViewGroup) page.findViewById(Res.id(page, "layout_container"))).getChildAt(0);
        ((MyWebView) shadowOf(webView).getJavascriptInterface("taltevo")).call("printer", "print", arg, "cb");
        // Idling the main looper lets posted results, such as the toast, appear before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPagePrintsAReceiptOnThePairedPrinter() {
        // With no port property set, the request ends in the "printer not connected" toast and
        // writes no bytes.
        pagePrints("{\"type\":0,\"content\":\"Order 42\"}");
        assertEquals("未连接打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GpDevice.printed.size());

        // After the property is set, the same request reaches the printer.
        System.setProperty("gprinter.port", "4,00:11:22:33:44:55");
        pagePrints("{\"type\":0,\"content\":\"Order 42\"}");
        // The output is decoded as GBK. It must begin with the escape character and '@', then the
        // content and a newline.
        String printed = new String(GpDevice.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(printed.startsWith("\u001B@Order 42\n"));
    }

    @Test
    public void portCheckNeedsTheAddressOfItsType() {
        // For port type 3 the check passes only after both the IP address and the port number are
        // set. Type 2 needs a USB device name. Type 1 fails even with all of those fields filled.
        // A null port fails.
        PortParameters port = new PortParameters();
        port.setPortType(3);
        port.setIpAddr("127.0.0.1");
        assertFalse(PortParamtersUtil.check(port));
        port.setPortNumber(9100);
        assertTrue(PortParamtersUtil.check(port));
        port.setPortType(2);
        assertFalse(PortParamtersUtil.check(port));
        port.setUsbDeviceName("usb0");
        assertTrue(PortParamtersUtil.check(port));
        port.setPortType(1);
        assertFalse(PortParamtersUtil.check(port));
        assertFalse(PortParamtersUtil.check(null));
    }
}
