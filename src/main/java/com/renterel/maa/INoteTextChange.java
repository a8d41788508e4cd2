/*
 * Callback that passes an edited note's new text to a listener.
 */
package com.renterel.maa;

public interface INoteTextChange {
    void onNoteTextChange(String note);


}
