package com.baidu.location;

/** Stand-in for the Baidu location SDK's settings; the stand-in client needs none of them. */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setAddrType(String addrType) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    /** Milliseconds between fixes; the stand-in client gives one fix per start. */
    public void setScanSpan(int scanSpan) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
