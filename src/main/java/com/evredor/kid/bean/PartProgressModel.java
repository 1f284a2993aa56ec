/*
 * Holds progress counts for one part, identified by partId. It keeps counts for undone, to-audit,
 * failed and approved items plus a total. It also defines TYPE_ status codes 0, 1, 2, -1 and 3,
 * which are separate from the counts. The only constructor takes all six values, so every instance
 * is built fully specified.
 */
package com.evredor.kid.bean;

/**
 * part进度统计model类
 */

public class PartProgressModel {

    private String partId = "";
    /**
     * TYPE_UNDONE is a compile-time constant, so using it here before its declaration is legal and
     * gives 0. The constructor overwrites all five counts anyway.
     */
    private int unDone = TYPE_UNDONE;
    private int toAudit = TYPE_UNDONE;
    private int failed = TYPE_UNDONE;
    private int approved = TYPE_UNDONE;
    private int total = TYPE_UNDONE;

    /**
     *未审核数
     */
    public static final int TYPE_UNDONE = 0;

    /**
     *审核中数
     */
    public static final int TYPE_TO_AUDIT = 1;

    /**
     *已通过数
     */
    public static final int TYPE_APPROVED = 2;

    /**
     *失败数
     */
    public static final int TYPE_FAILED = -1;

    /**
     *总数
     */
    public static final int TYPE_TOTAL = 3;


    /**
     * The code argument becomes partId. total is stored as passed rather than summed, so counts of
     * 2, 1, 0 and 3 give a total of 6 only if the caller passes 6.
     */
    public PartProgressModel(String code, int unDone, int toAudit, int failed, int approved, int total) {
        this.partId = code;
        this.unDone = unDone;
        this.toAudit = toAudit;
        this.failed = failed;
        this.approved = approved;
        this.total = total;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getUnDone() {
        return unDone;
    }

    public void setUnDone(int unDone) {
        this.unDone = unDone;
    }

    public int getToAudit() {
        return toAudit;
    }

    public void setToAudit(int toAudit) {
        this.toAudit = toAudit;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
