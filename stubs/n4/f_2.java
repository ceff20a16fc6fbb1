// Stand-in for Fetch2's default file-server downloader (not served; the app names it n4.f_2): the instance the app
// keeps as its default; nothing downloads through it.
package n4;

import app.storage2.h_2;

public class f_2 implements h_2 {
}
