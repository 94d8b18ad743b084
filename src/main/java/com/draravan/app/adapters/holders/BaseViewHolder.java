/*
 * Common RecyclerView.ViewHolder base that the holders below extend, passing their row view up.
 */
package com.draravan.app.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
