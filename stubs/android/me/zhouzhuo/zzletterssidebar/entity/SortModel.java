// Stand-in for the letter side bar library me.zhouzhuo.zzletterssidebar (not served): a list item that carries its index letter.
package me.zhouzhuo.zzletterssidebar.entity;

public class SortModel {

    private String sortLetters = "";

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
