/*
 * Turns a game's acceleration state and download-task state into an ActionButtonState, which holds
 * a banner's text, tone, style, progress and zone-selector flags, and supplies the layout numbers
 * for that banner. buildBanner checks acceleration state first. Only when that is IDLE does it
 * look at the task state, and only an idle or finished task falls through to the game's primary
 * action in buildStepBanner. Zone-bearing banners all come from buildZoneBanner. createSpec
 * produces the BannerSpec dimensions that getBannerHeight and getCenteredX then read.
 */
package mobi.welrano.accelerator.dolphinspace.ui.widget

import app.banner.ActionButtonState
import app.banner.BannerPresentation
import app.banner.BannerSpec
import app.banner.BannerStyle
import app.banner.BannerTone
import app.download.GameInstallAction
import app.download.TaskStage
import app.download.TaskState
import app.download.TaskType
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameState
import app.dolphin.FailureStage
import app.layout.LayoutUtils
import app.util.StringUtils
import app.util.ellipsize

object BannerStateMapper {
    fun getBannerHeight(
        spec: BannerSpec,
        showAccelerationIndicator: Boolean,
        showZoneSelector: Boolean,
    ): Float {
        // Room for the indicator is counted only when the indicator and the zone selector both
        // show. For an ITEM spec this is 8 + spec.indicatorWidth + 18; otherwise zero width is
        // passed to resolveHeight.
        val indicatorWidth = if (showAccelerationIndicator && showZoneSelector) {
            spec.leftPadding + spec.indicatorWidth + spec.endPadding
        } else {
            0f
        }

        return LayoutUtils.resolveHeight(
            defaultHeight = spec.minHeight,
            indicatorWidth = indicatorWidth,
        )
    }

    fun getCenteredX(width: Float, spec: BannerSpec, showZoneSelector: Boolean): Float {
        val shouldCenterBetweenZoneAndArrow =
            spec.presentation == BannerPresentation.ITEM && showZoneSelector
        // This centers within the span from leftPadding to width minus endPadding. For ITEM at
        // width 200 that gives (8 + 200 - 18) / 2 = 95 rather than 100.
        return if (shouldCenterBetweenZoneAndArrow) {
            (spec.leftPadding + width - spec.endPadding) / 2f
        } else {
            width / 2f
        }
    }

    fun buildBanner(state: DolphinGameState): ActionButtonState {
        // Acceleration state takes precedence, so a running download is not shown while the game
        // is accelerating, launching, accelerated or failed.
        return when (state.accelerationState) {
            // Here the selector depends on the number of non-null zones, whereas buildZoneBanner
            // uses the list size.
            AccelerationState.ACCELERATED -> ActionButtonState(
                text = "",
                tone = BannerTone.SUCCESS,
                style = BannerStyle.SOLID,
                indeterminate = true,
                showZoneSelector = state.definition.zones.count { it != null } > 1,
                showAccelerationIndicator = true,
            )

            AccelerationState.ACCELERATING -> createDisabledBanner("")
            AccelerationState.LAUNCHING -> createSolidBanner("")
            AccelerationState.FAILED -> {
                // Only a failure at the LAUNCH stage gets a plain solid banner. Any other stage,
                // or a null lastFailure, falls back to the zone banner.
                if (state.lastFailure?.stage == FailureStage.LAUNCH) {
                    createSolidBanner("")
                } else {
                    buildZoneBanner(state)
                }
            }

            AccelerationState.IDLE -> {
                // The tone is resolved once for every task state, but the non-install FAILED
                // branch and buildStepBanner ignore it.
                val tone = resolveTone(state)
                when (state.task.state) {
                    // The text joins the type label with the percent; with progressPercent 42 it
                    // ends in "42%". PAUSED keeps the same progress bar but drops the percent.
                    TaskState.RUNNING -> ActionButtonState(
                        "${getTypeLabel(state.task.type)}${state.task.progressPercent}%",
                        tone,
                        BannerStyle.PROGRESS,
                        progress = state.task.progressPercent,
                    )

                    TaskState.PAUSED -> ActionButtonState(
                        "${getTypeLabel(state.task.type)}",
                        tone,
                        BannerStyle.PROGRESS,
                        progress = state.task.progressPercent,
                    )

                    TaskState.WAITING -> ActionButtonState(
                        "",
                        tone,
                        BannerStyle.OUTLINE,
                    )

                    TaskState.VERIFYING -> createDisabledBanner(
                        if (state.task.type == TaskType.IMPORT) "" else "",
                        tone,
                    )

                    TaskState.READY_TO_INSTALL -> ActionButtonState(
                        "",
                        tone,
                        BannerStyle.SOLID,
                    )

                    TaskState.INSTALLING -> createDisabledBanner("", tone)
                    TaskState.FAILED -> {
                        // An install-stage failure keeps the task's tone. Failures at other stages
                        // use the PRIMARY default.
                        if (state.task.failureStage == TaskStage.INSTALL) {
                            ActionButtonState("", tone, BannerStyle.SOLID)
                        } else {
                            createSolidBanner("")
                        }
                    }

                    // Only these two states defer to the game's primary action.
                    TaskState.IDLE,
                    TaskState.SUCCEEDED -> buildStepBanner(state)
                }
            }
        }
    }


    /**
     * DETAILS sets minHeight and verticalPadding to zero and uses larger paddings, button height
     * and corners than ITEM.
     */
    fun createSpec(presentation: BannerPresentation): BannerSpec {
        return when (presentation) {
            BannerPresentation.ITEM -> BannerSpec(
                presentation = presentation,
                minHeight = 64f,
                leftPadding = 8f,
                topPadding = 12f,
                endPadding = 18f,
                verticalPadding = 12f,
                buttonHeight = 30.5f,
                buttonCorner = 12f,
            )

            BannerPresentation.DETAILS -> BannerSpec(
                presentation = presentation,
                minHeight = 0f,
                leftPadding = 16f,
                topPadding = 16f,
                endPadding = 24f,
                verticalPadding = 0f,
                buttonHeight = 56f,
                buttonCorner = 24f,
            )
        }
    }

    private fun buildStepBanner(state: DolphinGameState): ActionButtonState {
        // IMPORT and UPDATE get the SUCCESS tone, NONE is disabled, and ACCELERATE is the only
        // case that can show a zone.
        return when (state.primaryAction) {
            GameInstallAction.DOWNLOAD -> createSolidBanner("")
            GameInstallAction.IMPORT -> createSolidBanner("", BannerTone.SUCCESS)
            GameInstallAction.UPDATE -> createSolidBanner("", BannerTone.SUCCESS)
            GameInstallAction.INSTALL -> createSolidBanner("")
            GameInstallAction.RETRY -> createSolidBanner("")
            GameInstallAction.NONE -> createDisabledBanner("")
            GameInstallAction.ACCELERATE -> buildZoneBanner(state)
        }
    }

    private fun buildZoneBanner(state: DolphinGameState): ActionButtonState {
        // A null selectedZoneInfo or name becomes an empty name, which hides the selector below.
        val zoneName = state.selectedZoneInfo?.name.orEmpty()
        // The zone name is only shown when the game offers more than one zone.
        val showZoneSelector = state.definition.zones.size > 1 && !StringUtils.isBlank(zoneName)
        val displayZoneName = zoneName.takeIf { showZoneSelector }
        // When the selector shows, the name is shortened by ellipsize(8).
        val text = if (displayZoneName != null) displayZoneName.ellipsize(8) else ""
        return createSolidBanner(text, showZoneSelector = showZoneSelector)
    }

    private fun resolveTone(state: DolphinGameState): BannerTone {
        return when (state.task.type) {
            TaskType.IMPORT,
            TaskType.UPDATE -> BannerTone.SUCCESS

            TaskType.DOWNLOAD -> BannerTone.PRIMARY
            // With no task type, the tone follows the primary action, so it matches the tone
            // buildStepBanner picks for that action.
            null -> if (
                state.primaryAction == GameInstallAction.IMPORT ||
                state.primaryAction == GameInstallAction.UPDATE
            ) {
                BannerTone.SUCCESS
            } else {
                BannerTone.PRIMARY
            }
        }
    }

    private fun getTypeLabel(type: TaskType?): String {
        return when (type) {
            TaskType.IMPORT -> ""
            TaskType.UPDATE -> ""
            TaskType.DOWNLOAD -> ""
            null -> ""
        }
    }

    /**
     * buildZoneBanner is the only caller here that sets showZoneSelector. All other solid banners
     * keep the default false.
     */
    private fun createSolidBanner(
        text: String,
        tone: BannerTone = BannerTone.PRIMARY,
        showChevron: Boolean = false,
        showZoneSelector: Boolean = false,
    ): ActionButtonState {
        return ActionButtonState(
            text = text,
            tone = tone,
            style = BannerStyle.SOLID,
            showChevron = showChevron,
            showZoneSelector = showZoneSelector,
        )
    }

    internal fun createDisabledBanner(text: String, tone: BannerTone = BannerTone.PRIMARY): ActionButtonState {
        // indeterminate is passed explicitly as false, so a disabled banner never shows an
        // indeterminate state.
        return ActionButtonState(text, tone, BannerStyle.DISABLED, indeterminate = false)
    }
}
