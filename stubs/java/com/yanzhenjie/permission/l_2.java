// Stand-in for AndPermission's RationaleListener (com.yanzhenjie.permission.RationaleListener),
// called here by its obfuscated name com.yanzhenjie.permission.l_2, with
// showRequestPermissionRationale named a; the readable name hands on to it.
package com.yanzhenjie.permission;

public interface l_2 extends RationaleListener {

    void a(int requestCode, j_2 rationale);

    @Override
    default void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        a(requestCode, (j_2) rationale);
    }
}
