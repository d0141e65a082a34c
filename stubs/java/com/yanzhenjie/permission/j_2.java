// Stand-in for AndPermission's Rationale (com.yanzhenjie.permission.Rationale), called here by its
// obfuscated name com.yanzhenjie.permission.j_2.
package com.yanzhenjie.permission;

public interface j_2 extends Rationale {
}
