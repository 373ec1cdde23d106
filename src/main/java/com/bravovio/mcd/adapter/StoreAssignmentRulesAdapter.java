/*
 * Holds only the view holder for the trailing "add" row of the assignment-rule lists; the outer
 * class has no state or behaviour of its own.
 */
package com.bravovio.mcd.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;

/**
 * 门店分单规则列表的行：目前只有列表末尾“添加”一行的 ViewHolder，特殊分单规则列表也用它
 */
public class StoreAssignmentRulesAdapter {

    /**
     * 添加行（布局 item_assignment_rules_add）：提示文字和添加按钮
     */
    public static class AddAssignmentRulesViewHolder extends RecyclerView.ViewHolder {
        TextView tvHint;
        TextView btnAdd;

        public AddAssignmentRulesViewHolder(@NonNull View itemView) {
            super(itemView);
            // The fields are package-private, so adapters in this package can set the hint text
            // and the add button's click listener directly.
            tvHint = itemView.findViewById(R.id.tv_hint);
            btnAdd = itemView.findViewById(R.id.btn_add);
        }
    }
}
