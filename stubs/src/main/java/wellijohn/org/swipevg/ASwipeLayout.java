/*
 * Stand-in for wellijohn.org.swipevg.ASwipeLayout (library not served): the swipe-to-reveal row
 * container of the acceleration list. It holds the row content and its right-hand menu side by
 * side; this stand-in shows the content and leaves the menu to a horizontal scroll.
 */
package wellijohn.org.swipevg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ASwipeLayout extends LinearLayout {
    public ASwipeLayout(Context context) {
        this(context, null);
    }

    public ASwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
