// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): the host checks permissions for a TakePhoto call.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
