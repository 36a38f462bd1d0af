/*
 * Adds no fields, and its own type lets a record read back as exam_db.
 */
package com.dorrafen.jobs;

/** One exam post as it is stored under "Exam": the same fields as a job post. */
public class exam_db extends job_Db {

    public exam_db() {
    }
}
