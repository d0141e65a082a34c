// Stand-in for TakePhoto's permission gate (com.jph.takephoto.permission.InvokeListener), which the
// activities implement.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
