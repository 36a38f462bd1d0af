package com.dorrafen.jobs;

import android.view.View;

/** One row of the Exams list: a post row whose upload-date setter is named setUploadeddte. */
public class examViewHolder extends jobsViewHolder {

    public examViewHolder(View itemView) {
        super(itemView);
    }

    public void setUploadeddte(String text) {
        setUploaddte(text);
    }
}
