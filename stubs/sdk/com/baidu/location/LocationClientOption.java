package com.baidu.location;

/** Stand-in for the Baidu location SDK's settings; the stand-in client keeps them and needs none. */
public class LocationClientOption {
    private boolean openGps, ignoreKillProcess, needAddress, needPoiList, needDeviceDirect;
    private LocationMode locationMode;
    private String coorType, addrType;
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    /** Milliseconds between fixes; the stand-in client gives one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
