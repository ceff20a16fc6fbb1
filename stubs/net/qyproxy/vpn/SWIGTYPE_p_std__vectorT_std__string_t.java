/*
 * Stand-in for the SWIG pointer type of a native std::vector<std::string> of the qyproxy VPN
 * core (libqyproxy-lib, not served anywhere). The stand-in core keeps the strings in a list.
 */
package net.qyproxy.vpn;

import java.util.ArrayList;
import java.util.List;

public class SWIGTYPE_p_std__vectorT_std__string_t {
    public final List<String> values = new ArrayList<>();
}
