// Stand-in for the letter side bar library me.zhouzhuo.zzletterssidebar (not served): side bar touch callbacks.
package me.zhouzhuo.zzletterssidebar.interf;

public interface OnLetterTouchListener {
    void onLetterTouch(String letter, int position);

    void onActionUp();
}
