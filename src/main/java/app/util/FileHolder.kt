/*
 * Holds a mutable, nullable File reference, null unless one is given.
 */
package app.util

import java.io.File

class FileHolder(var file : File? = null )
