// Stand-in for AndPermission's PermissionListener (com.yanzhenjie.permission.PermissionListener),
// called here by its obfuscated name com.yanzhenjie.permission.f_2.
package com.yanzhenjie.permission;

public interface f_2 extends PermissionListener {
}
