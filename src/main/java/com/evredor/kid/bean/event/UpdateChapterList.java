/*
 * Event carrying a Bundle that describes a chapter list refresh, either supplied whole or built
 * from a single refresh byte.
 */
package com.evredor.kid.bean.event;

import android.os.Bundle;

public class UpdateChapterList
{
    private Bundle bundle;
    public static final byte UPDATE_LIST = 0x11;			//更新全部
    public static final byte UPDATE_ITEM = 0x22;			//更新某一item

    public UpdateChapterList(Bundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * Builds a fresh Bundle holding only this byte under the key "refresh"; UPDATE_ITEM, for
     * example, stores 0x22.
     */
    public UpdateChapterList(byte refresh)
    {
		this.bundle=new Bundle();
		this.bundle.putByte("refresh",refresh);
    }

    public Bundle getBundle()
    {
        return bundle;
    }

    public void setBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }
}
