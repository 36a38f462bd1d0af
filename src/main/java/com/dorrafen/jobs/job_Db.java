/*
 * A plain bean mapped by the Firebase Realtime Database. The public no-argument constructor is
 * needed to read records back. Each getter/setter pair names a stored child, so renaming a getter
 * renames the stored field.
 */
package com.dorrafen.jobs;

/**
 * One job post as it is stored under "Jobs". The database keeps one child per getter, so time, the
 * negated creation millis that the lists order by, has a getter too.
 */
public class job_Db {

    /**
     * date holds the picked day as d/M/yyyy and uploaddate holds the posting day as dd:MM:yy,
     * while key repeats the child name the record is stored under.
     */
    private String conductedBy, date, eligi, desc, link, uploaddate, state, dist, uid, key;
    /**
     * add_job sets this to minus the creation millis, so it is negative for every post made there.
     */
    private long time;

    public job_Db() {
    }

    public String getConductedBy() {
        return conductedBy;
    }

    public void setConductedBy(String conductedBy) {
        this.conductedBy = conductedBy;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEligi() {
        return eligi;
    }

    public void setEligi(String eligi) {
        this.eligi = eligi;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
