/*
 * Inherits every view field and setter from jobsViewHolder unchanged.
 */
package com.dorrafen.jobs;

import android.view.View;

/** One row of the Exams list. */
public class examViewHolder extends jobsViewHolder {

    public examViewHolder(View itemView) {
        super(itemView);
    }
}
