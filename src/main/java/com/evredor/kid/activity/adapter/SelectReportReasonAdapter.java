package com.evredor.kid.activity.adapter;

import android.content.Context;

import com.evredor.kid.Rest.Model.Homework.Report;
import com.evredor.kid.adapter.LearnningReportErrorAdapter;

import java.util.List;

/**
 * Checkbox list of the reasons for reporting another user; same rows as the content error list.
 */
public class SelectReportReasonAdapter extends LearnningReportErrorAdapter {

    /**
     * The rows and the isSelected map come unchanged from the parent adapter.
     */
    public SelectReportReasonAdapter(Context context, List<Report> reports) {
        super(context, reports);
    }
}
