/*
 * Shared static stack of dialogs; the back key pops and closes the last entry.
 */
package app.screen;

import app.dialog.BaseDialog;
import java.util.ArrayList;
import java.util.List;

public class PendingQueue {
    public static List<BaseDialog> pending = new ArrayList<>();
}
