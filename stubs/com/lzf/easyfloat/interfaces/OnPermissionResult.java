// Stand-in for EasyFloat's overlay-permission result listener (not served).
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
