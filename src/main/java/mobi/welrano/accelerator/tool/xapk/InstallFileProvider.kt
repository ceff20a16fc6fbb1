/*
 * An empty FileProvider subclass, giving the app its own provider class name.
 */
package mobi.welrano.accelerator.tool.xapk

import androidx.core.content.FileProvider

class InstallFileProvider : FileProvider()
