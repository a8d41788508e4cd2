// Stand-in for the expandable-layout library, written for this app: a FrameLayout whose content
// is shown by expand() and hidden by collapse(); it starts collapsed. No animation.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        collapse(true);
    }

    /** The stand-in never animates, so animate only exists for the callers. */
    public void collapse(boolean animate) {
        setVisibility(GONE);
    }
}
