/*
 * Its getters name the stored children uid and reportedid, and the empty constructor lets the
 * database read a report back.
 */
package com.dorrafen.jobs;

/** One report of a post, pushed under ReportUser/<post key>: who reported it and which post. */
public class reportUser {

    private String uid, reportedid;

    public reportUser() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReportedid() {
        return reportedid;
    }

    public void setReportedid(String reportedid) {
        this.reportedid = reportedid;
    }
}
