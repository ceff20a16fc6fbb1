/*
 * Holds a nullable is_allow flag and timestamp as a permission result.
 */
package mobi.welrano.accelerator.model

data class TranslateBallPermissionResultBean(val is_allow:Int?,
                                             val timestamp:Int?)
