/*
 * Adds nothing to jobsViewHolder, so the row's views and setters are inherited.
 */
package com.dorrafen.jobs;

import android.view.View;

/** One row of the Internships list. */
public class internViewHolder extends jobsViewHolder {

    public internViewHolder(View itemView) {
        super(itemView);
    }
}
