// Stand-in for AndPermission's rationale answer (com.yanzhenjie.permission.Rationale), with resume
// under its obfuscated name b.
package com.yanzhenjie.permission;

public interface Rationale {

    /** resume: ask again. */
    void b();

    void cancel();
}
