/*
 * Adds no state or behaviour of its own to BaseViewModel.
 */
package mobi.welrano.accelerator.vm.fragment

import mobi.welrano.accelerator.vm.BaseViewModel

class MainHomeViewModel : BaseViewModel()
