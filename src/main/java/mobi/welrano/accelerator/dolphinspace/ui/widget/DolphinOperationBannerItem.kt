/*
 * Wraps a DolphinOperationDto so that it can be used as a BaseBanner entry.
 */
package mobi.welrano.accelerator.dolphinspace.ui.widget

import banner.BaseBanner
import mobi.welrano.accelerator.dolphinspace.net.DolphinOperationDto

internal data class DolphinOperationBannerItem(
    val operation: DolphinOperationDto,
) : BaseBanner()
