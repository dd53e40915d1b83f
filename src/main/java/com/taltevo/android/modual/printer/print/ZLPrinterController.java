/*
 * Returns after a toast when the paired port fails the check. Otherwise it encodes the content in
 * GBK into one byte buffer shaped by the format and sends it in a single call.
 */
package com.taltevo.android.modual.printer.print;

import android.app.Activity;

import com.gprinter.io.GpDevice;
import com.gprinter.io.PortParameters;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.printer.util.PortParamtersUtil;
import com.taltevo.android.sdk.widget.Res;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Prints a page's text on the paired Gprinter: format 0 as a receipt (ESC/POS), else a label (TSC). */
public class ZLPrinterController {

    public static void print(Activity activity, int format, String content) {
        PortParameters port = GpDevice.pairedPort();
        // No bytes are built or sent unless the paired port passes the check.
        if (!PortParamtersUtil.check(port)) {
            ToastManager.showToastShort(activity, Res.string(activity, "printer_not_connected"));
            return;
        }
        Charset gbk = Charset.forName("GBK");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format == 0) {
            out.write(new byte[]{0x1B, 0x40}, 0, 2);
            byte[] text = (content + "\n\n\n").getBytes(gbk);
            out.write(text, 0, text.length);
            out.write(new byte[]{0x1D, 0x56, 0x01}, 0, 3);
        } else {
            // Quotes are rewritten and every line break becomes a space so the content stays
            // inside one quoted TEXT argument. For example, a"b\r\nc becomes a\["]b c;
            // String.valueOf turns null into "null".
            String safe = String.valueOf(content).replace("\"", "\\[\"]").replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
            byte[] label = ("CLS\r\nTEXT 10,10,\"TSS24.BF2\",0,1,1,\"" + safe + "\"\r\nPRINT 1\r\n").getBytes(gbk);
            out.write(label, 0, label.length);
        }
        // The whole buffer goes to the device in one sendData call.
        new GpDevice().sendData(out.toByteArray());
    }
}
