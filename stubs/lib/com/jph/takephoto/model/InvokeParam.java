// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): the call InvokeListener.invoke is asked about.
package com.jph.takephoto.model;

public class InvokeParam {
}
