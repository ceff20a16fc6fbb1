// Stand-in for EasyFloat's show pattern (not served): CURRENT_ACTIVITY floats live in the activity's window, the others
// in an app overlay window.
package com.lzf.easyfloat.enums;

public enum ShowPattern { CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME }
