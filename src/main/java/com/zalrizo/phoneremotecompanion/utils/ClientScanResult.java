/*
 * Immutable record of one hotspot client: the constructor fixes the IP address, hardware address,
 * device name and reachability flag, and the getters only hand them back, so a list of these can
 * be passed around after a scan without changing.
 */
package com.zalrizo.phoneremotecompanion.utils;

/**
 * One client of the hotspot, as read from a row of the ARP table.
 */
public class ClientScanResult {
    private final String ipAddr;
    private final String hwAddr;
    private final String device;
    private final boolean isReachable;

    public ClientScanResult(String ipAddr, String hwAddr, String device, boolean isReachable) {
        this.ipAddr = ipAddr;
        this.hwAddr = hwAddr;
        this.device = device;
        this.isReachable = isReachable;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getHwAddr() {
        return hwAddr;
    }

    public String getDevice() {
        return device;
    }

    public boolean isReachable() {
        return isReachable;
    }
}
