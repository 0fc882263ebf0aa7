// Stand-in for Baidu location (com.baidu.location), a location service that is not rebuilt: the
// options of a LocationClient (mode and coordinate system). The stand-in reports Android's own
// fix as it is, so the options change nothing.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }
}
