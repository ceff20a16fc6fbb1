/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package mobi.welrano.accelerator.vm

class SpeedTestViewModel : BaseViewModel()
