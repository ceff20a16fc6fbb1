/*
 * Declares an empty class with no members, state or behavior.
 */
package mobi.welrano.accelerator.tool.shareFile

class ShareFilePlaceholder
