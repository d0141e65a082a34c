// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient). The app only
// declares fields of this type; there is no location service here and no fix is produced.
package com.amap.api.location;

public class AMapLocationClient {
}
