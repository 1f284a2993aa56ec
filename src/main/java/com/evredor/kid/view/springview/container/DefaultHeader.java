package com.evredor.kid.view.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh header: a spinning progress bar that SpringView reveals above its content.
 */
public class DefaultHeader extends FrameLayout {

    public DefaultHeader(Context context) {
        super(context);
        // The wrap-content bar is centred in the header, and the header's measured height is how
        // far a pull must go before release starts a refresh.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
