/*
 * Callback that passes back an object and the index of the clicked item.
 */
package com.evredor.kid.view.alertview;

public interface OnItemClickListener {
    // 这里写了抽象方法，系统会自动为其加上public  abstract
    void onItemClick(Object o,int position);
}
