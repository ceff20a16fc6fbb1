// Stand-in for XPopup's attach position (not served).
package com.lxj.xpopup.enums;

public enum PopupPosition { Left, Right, Top, Bottom }
