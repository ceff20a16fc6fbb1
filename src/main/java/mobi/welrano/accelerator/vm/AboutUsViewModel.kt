/*
 * Adds nothing to BaseViewModel; it inherits the page-state LiveData and the page hooks.
 */
package mobi.welrano.accelerator.vm

class AboutUsViewModel: BaseViewModel() {

}
