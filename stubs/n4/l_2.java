// Stand-in for Fetch2's default downloader (not served; the app names it n4.l_2): the instance the app keeps as its
// default; nothing downloads through it.
package n4;

import app.storage2.c;

public class l_2 implements c<Object, Object> {
}
