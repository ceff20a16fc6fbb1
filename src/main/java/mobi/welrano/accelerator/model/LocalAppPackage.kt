/*
 * Wraps a reassignable list of BeanAppPackageData that starts out empty.
 */
package mobi.welrano.accelerator.model

import java.util.ArrayList

class LocalAppPackage {
    var datas: List<BeanAppPackageData> = ArrayList()
}
