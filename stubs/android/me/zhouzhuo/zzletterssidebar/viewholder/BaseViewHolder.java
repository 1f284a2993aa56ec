// Stand-in for the letter side bar library me.zhouzhuo.zzletterssidebar (not served): base of the row holders kept as view tags.
package me.zhouzhuo.zzletterssidebar.viewholder;

public abstract class BaseViewHolder {
}
