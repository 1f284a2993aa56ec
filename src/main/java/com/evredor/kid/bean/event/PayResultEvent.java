package com.evredor.kid.bean.event;

/**
 * Payment outcome, one of WXPayEntryActivity's PAY_RESULT_* codes.
 */
public class PayResultEvent
{
    /**
     * Compare against WXPayEntryActivity's PAY_RESULT_* constants, not raw numbers.
     */
    private int resultType;

    public PayResultEvent(int resultType)
    {
        this.resultType = resultType;
    }

    public int getResultType()
    {
        return resultType;
    }
}
