/*
 * Tells whether printer port parameters are filled in; null gives false.
 */
package com.taltevo.android.modual.printer.util;

import com.gprinter.io.PortParameters;

public class PortParamtersUtil {
    public static Boolean check(PortParameters portParam) {
        Boolean result = false;

        if(portParam == null){
            result = false;
            return result;
        }

        // The port type picks what must be set: 4 a Bluetooth address, 3 an IP address and a
        // non-zero port, 2 a USB device name; any other type gives false.
        switch (portParam.getPortType()) {
            case 4:
                result = portParam.getBluetoothAddr().equals("") ? false : true;
                break;
            case 3:
                result = (portParam.getIpAddr().equals("") || (portParam.getPortNumber() == 0)) ? false : true;
                break;
            case 2:
                result = portParam.getUsbDeviceName().equals("") ? false : true;
                break;

        }

        return result;
    }

}
