/*
 * The only subtype with an extra field, and period gets its own child because it has a getter and
 * setter.
 */
package com.dorrafen.jobs;

/** One internship post as it is stored under "Internship": a job post's fields and the internship period. */
public class internship_db extends job_Db {

    private String period;

    public internship_db() {
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
