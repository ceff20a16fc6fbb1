package mobi.welrano.accelerator.adapter;

import androidx.recyclerview.widget.PagerSnapHelper;

/** Snaps a horizontal list of three-row pages to one page per fling. */
public class ThreeRvPageSnapHelper extends PagerSnapHelper {
}
