/*
 * Callback that receives the index of the item a wheel lands on.
 */
package com.evredor.kid.view.datepicker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
