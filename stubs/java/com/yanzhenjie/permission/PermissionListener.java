// Stand-in for AndPermission's result listener (com.yanzhenjie.permission.PermissionListener), with
// its methods under their obfuscated names: a = onSucceed, b = onFailed.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void a(int requestCode, List<String> grantedPermissions);

    void b(int requestCode, List<String> deniedPermissions);
}
