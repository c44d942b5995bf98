// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): the answer type of InvokeListener.invoke.
package com.jph.takephoto.permission;

public class PermissionManager {
    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }
}
