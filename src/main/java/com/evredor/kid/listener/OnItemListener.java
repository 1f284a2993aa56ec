/*
 * Callbacks for clicking, scoring, deleting or reminding a listed item.
 */
package com.evredor.kid.listener;

public interface OnItemListener {
	void itemClick(int position);
	void itemAudit(int position, int score);
	void itemDelete(int position);
	void itemRemind(int position);
}
