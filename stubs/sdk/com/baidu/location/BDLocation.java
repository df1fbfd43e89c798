// Stand-in for the Baidu location SDK's fix (com.baidu.location, not served; b() = address, e() = country).
package com.baidu.location;

public class BDLocation {
    private final String address;
    private final String country;

    BDLocation(String address, String country) {
        this.address = address;
        this.country = country;
    }

    public String b() {
        return address;
    }

    public String e() {
        return country;
    }
}
