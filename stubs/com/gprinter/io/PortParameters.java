// Stand-in for the Gprinter SDK's port settings (com.gprinter.io.PortParameters).
package com.gprinter.io;

/**
 * Plain port settings whose setters store each value as given; type and number start at 0.
 */
public class PortParameters {
    private int portType;
    private String bluetoothAddr = "";
    private String ipAddr = "";
    private int portNumber;
    private String usbDeviceName = "";

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }

    public void setUsbDeviceName(String usbDeviceName) {
        this.usbDeviceName = usbDeviceName;
    }
}
