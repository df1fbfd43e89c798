// Stand-in for the Baidu location SDK's options (com.baidu.location, not served; the app calls the setters by
// their one-letter names). The stand-in keeps them; its lookups don't depend on them.
package com.baidu.location;

import java.util.HashMap;
import java.util.Map;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private final Map<String, Object> settings = new HashMap<>();

    public void setLocationMode(LocationMode mode) { settings.put("mode", mode); }
    public void i(String coorType) { settings.put("i", coorType); }
    public void r(int scanSpan) { settings.put("r", scanSpan); }
    public void a(boolean v) { settings.put("a", v); }
    public void j(boolean v) { settings.put("j", v); }
    public void k(boolean v) { settings.put("k", v); }
    public void l(boolean v) { settings.put("l", v); }
    public void m(boolean v) { settings.put("m", v); }
    public void n(boolean v) { settings.put("n", v); }
    public void p(boolean v) { settings.put("p", v); }
    public void q(boolean v) { settings.put("q", v); }
}
