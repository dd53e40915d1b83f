// Stand-in for a Gprinter printer on a port (com.gprinter.io). The printer the run offers comes
// from system property gprinter.port ("4,<bluetooth address>", "3,<ip>,<port>" or "2,<usb name>");
// every byte sent to it is recorded in printed.
package com.gprinter.io;

import java.io.ByteArrayOutputStream;

public class GpDevice {
    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The port of the printer the run offers, or null. */
    public static PortParameters pairedPort() {
        String spec = System.getProperty("gprinter.port");
        if (spec == null) {
            return null;
        }
        String[] p = spec.split(",");
        PortParameters param = new PortParameters();
        param.setPortType(Integer.parseInt(p[0].trim()));
        if (param.getPortType() == 4) {
            param.setBluetoothAddr(p[1].trim());
        } else if (param.getPortType() == 3) {
            param.setIpAddr(p[1].trim());
            param.setPortNumber(Integer.parseInt(p[2].trim()));
        } else if (param.getPortType() == 2) {
            param.setUsbDeviceName(p[1].trim());
        }
        return param;
    }

    public void sendData(byte[] data) {
        printed.write(data, 0, data.length);
    }
}
