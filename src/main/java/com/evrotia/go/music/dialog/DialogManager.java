package com.evrotia.go.music.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs that are showing: BaseDialog registers itself when shown and unregisters when
 * dismissed.
 */
public class DialogManager {

    private static DialogManager sInstance;

    private final List<BaseDialog> dialogs = new ArrayList<BaseDialog>();

    public static synchronized DialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialogManager();
        }
        return sInstance;
    }

    /**
     * A dialog shown again is kept once.
     */
    public synchronized void register(BaseDialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public synchronized void unregister(BaseDialog dialog) {
        dialogs.remove(dialog);
    }
}
