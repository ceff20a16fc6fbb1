package mobi.welrano.accelerator.vm

class GameDetailContentViewModel : BaseViewModel() {

    /**
     * The detail is pushed into the fragment by GameDetailViewModel, so nothing is requested here.
     */
    override fun onPageLoad() {
        // nothing to prepare.
    }
}
