/*
 * Declares a single native method taking a debug flag, three paths and a JSON string.
 */
package com.galtator.plugins

class NativeLib {
    external fun initHookParams(
        isDebug: Boolean,
        hookDirPath: String,
        resourceDirPath: String,
        collectTextFilePath: String,
        extraConfigJsonStr: String
    )
}
