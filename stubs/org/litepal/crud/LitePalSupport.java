/*
 * Replacement for LitePal's base class of mapped beans (org.litepal, not served): save() inserts
 * the bean as a new row and sets its id field, or updates the row with the bean's id.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /**
     * LitePal's delete, update and saveThrows are absent here.
     */
    public boolean save() {
        return LitePal.save(this);
    }
}
