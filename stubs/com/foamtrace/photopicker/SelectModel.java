// Stand-in for the PhotoPicker-1.0 library (com.foamtrace.photopicker, not served): one picture or several.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE, MULTI
}
