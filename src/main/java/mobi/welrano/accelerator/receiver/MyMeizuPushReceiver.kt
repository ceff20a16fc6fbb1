/*
 * Subclasses the Meizu push receiver without adding or overriding any behaviour.
 */
package mobi.welrano.accelerator.receiver

import org.android.agoo.mezu.MeizuPushReceiver

class MyMeizuPushReceiver:MeizuPushReceiver() {

}
