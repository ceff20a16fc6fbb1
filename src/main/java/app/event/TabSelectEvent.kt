/*
 * Event requesting selection of a bottom navigation tab, with an optional private parameter.
 */
package app.event

import mobi.welrano.accelerator.widget.BottomNavigation

class TabSelectEvent(val targetTab: BottomNavigation.TabFlag, private val param: Any? = null) : BaseEvent()
