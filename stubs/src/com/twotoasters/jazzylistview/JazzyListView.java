/*
 * Stand-in: a small working replacement for the JazzyListView library (not served by any
 * repository), written for this project from its callers. The app only uses it as a ListView
 * (setAdapter, item clicks) that layouts inflate; the library's scroll effects are not rebuilt.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {

    public JazzyListView(Context context) {
        super(context);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JazzyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
