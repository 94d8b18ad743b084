package com.draravan.app.SwipeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of SwipeRevealLayout rows by id, so a recycled row shows the
 * state of the id it is bound to. With setOpenOnlyOne(true), opening a row closes the others.
 */
public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        // A recycled layout no longer stands for the id it was bound to before.
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpenChanged(SwipeRevealLayout view, boolean open) {
                if (!open) {
                    openIds.remove(id);
                    return;
                }
                openIds.add(id);
                if (openOnlyOne) {
                    closeOthers(id);
                }
            }
        });
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    private void closeOthers(String id) {
        for (String other : new ArrayList<>(openIds)) {
            if (!other.equals(id)) {
                openIds.remove(other);
                SwipeRevealLayout layout = layouts.get(other);
                if (layout != null) {
                    layout.close(true);
                }
            }
        }
    }
}
