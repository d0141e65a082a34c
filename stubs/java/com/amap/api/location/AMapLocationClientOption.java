// Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption). The app
// only declares fields of this type.
package com.amap.api.location;

public class AMapLocationClientOption {
}
