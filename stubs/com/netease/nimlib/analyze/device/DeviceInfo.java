// Stand-in for the NetEase IM SDK (NIM): collected device facts (internal com.netease.nimlib.analyze.device.DeviceInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.analyze.device;

public final class DeviceInfo {
    public final String manufacturer;
    public final String model;
    public final String imei;
    public final long storage;
    public final long ram;
    public final String os;
    public final int sdk;
    public final String cpu;
    public final String language;
    public final String timeZone;

    DeviceInfo(String manufacturer, String model, String imei, long storage, long ram, String os, int sdk,
               String cpu, String language, String timeZone) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.imei = imei;
        this.storage = storage;
        this.ram = ram;
        this.os = os;
        this.sdk = sdk;
        this.cpu = cpu;
        this.language = language;
        this.timeZone = timeZone;
    }
}
