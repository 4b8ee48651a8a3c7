/*
 * Pairs a review_status string with a reason string; both are free text and nothing here ties a
 * reason to a particular status.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 审核状态
 */
public class ReviewStatus {

    private String reason;
    private String review_status;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReview_status() {
        return review_status;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }
}
