/*
 * Looks up every row view once in the constructor, so the setters only copy text. All three lists
 * share these ids, and a layout missing one would leave that field null and make its setter throw.
 */
package com.dorrafen.jobs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One row of a post list. del starts hidden; the screen shows it on the signed-in user's own posts. */
public class jobsViewHolder extends RecyclerView.ViewHolder {

    /**
     * The buttons get lookups only and no listeners here. Because rows are reused for other posts,
     * del's visibility has to be set on every bind.
     */
    Button share, del, report;
    TextView by, dte, elig, desc, link, state, dist, uploaddte;

    public jobsViewHolder(View itemView) {
        super(itemView);
        by = itemView.findViewById(R.id.post_by);
        dte = itemView.findViewById(R.id.post_date);
        elig = itemView.findViewById(R.id.post_eligi);
        desc = itemView.findViewById(R.id.post_desc);
        link = itemView.findViewById(R.id.post_link);
        state = itemView.findViewById(R.id.post_state);
        dist = itemView.findViewById(R.id.post_dist);
        uploaddte = itemView.findViewById(R.id.post_uploaddate);
        share = itemView.findViewById(R.id.share);
        del = itemView.findViewById(R.id.del);
        report = itemView.findViewById(R.id.report);
    }

    public void setBy(String text) {
        by.setText(text);
    }

    public void setDte(String text) {
        dte.setText(text);
    }

    public void setElig(String text) {
        elig.setText(text);
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setLink(String text) {
        link.setText(text);
    }

    public void setState(String text) {
        state.setText(text);
    }

    public void setDist(String text) {
        dist.setText(text);
    }

    public void setUploaddte(String text) {
        uploaddte.setText(text);
    }
}
