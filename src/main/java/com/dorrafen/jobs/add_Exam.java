/*
 * Points add_job's submit path at exam values and exam_db records.
 */
package com.dorrafen.jobs;

/** This dialog collects one exam posting and writes it under "Exam": the job form with its own layout. */
public class add_Exam extends add_job {

    /**
     * Runs after add_job's field initializers, so these values win before onCreateView reads them.
     */
    public add_Exam() {
        layout = R.layout.add_exam;
        node = "Exam";
        uploaded = "Exam Uploaded Successfully !";
    }

    @Override
    job_Db newPost() {
        return new exam_db();
    }
}
