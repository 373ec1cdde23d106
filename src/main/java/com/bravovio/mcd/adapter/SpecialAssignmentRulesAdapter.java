/*
 * Shows one editable row per StoreAssignRule, followed by one trailing "add" row. Each rule row
 * renders the rule's display text, its start and end times, a degrees or distance field depending
 * on the rule id, and two on/off toggles with numeric fields. The toggles and fields write limits
 * straight into the StoreAssignRule objects of the caller's list. Delete, time, rule, degrees,
 * distance and add clicks are only forwarded with the row position to onSpecialAdapterListener,
 * and the host performs the change. Text watchers stay attached only while a field has focus, so
 * the setText calls made during binding do not change the model.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreAssignRule;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 特殊分单行规适配器
 */
public class SpecialAssignmentRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String Tag = "SpecialAssignmentRulesAdapter";
    /**
     * View type returned for the last position (the add row); COMMON is used for every other
     * position.
     */
    private final int ADD = 1;
    private final int COMMON = 2;
    private Context context;
    private List<StoreAssignRule> list;
    /**
     * Maps a rule id from getAssignRule() to its display text; when the map is empty or has no
     * non-empty entry for a row, the row shows getAssignRuleValue() instead.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    private onSpecialAdapterListener specialAdapterListener;

    /**
     * The list and map are kept by reference, so limit edits made in this adapter land in the
     * caller's StoreAssignRule objects, and the caller must notify the adapter after it changes
     * the list.
     */
    public SpecialAssignmentRulesAdapter(Context context, List<StoreAssignRule> list, HashMap<Integer, String> assignRules) {
        this.context = context;
        this.list = list;
        this.assignRules = assignRules;
    }

    /**
     * Every click handler reads this field at click time, and a null listener makes those clicks
     * do nothing.
     */
    public void setSpecialAdapterListener(onSpecialAdapterListener specialAdapterListener) {
        this.specialAdapterListener = specialAdapterListener;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and any value other than COMMON produces the add
        // row, whose holder class is reused from StoreAssignmentRulesAdapter.
        if (viewType == COMMON) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_assignment_rules, parent, false));
        } else {
            return new StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, parent, false));
        }

    }

    /**
     * For a rule row, position indexes list directly, because the only extra row is the add row at
     * the very end.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).itemType.setText(UIUtils.getString(R.string.time_interval) + (position + 1));
            // The label before this line numbers rows from 1, so position 0 shows the
            // time-interval text followed by "1"; rule 4 shows the degrees row and rule 5 shows
            // the distance row.
            if (!assignRules.isEmpty() && !TextUtils.isEmpty(assignRules.get(list.get(position).getAssignRule()))) {
                ((ItemViewHolder) holder).valAssignRules.setText(assignRules.get(list.get(position).getAssignRule()));
            } else {
                ((ItemViewHolder) holder).valAssignRules.setText(list.get(position).getAssignRuleValue());
            }

            ((ItemViewHolder) holder).startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getStartTime()));
            ((ItemViewHolder) holder).endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getEndTime()));
            ((ItemViewHolder) holder).linDegrees.setVisibility(list.get(position).getAssignRule() == 4 ? View.VISIBLE : View.GONE);
            ((ItemViewHolder) holder).valDegrees.setText(list.get(position).getDegrees() + "");
            ((ItemViewHolder) holder).linDistance.setVisibility(list.get(position).getAssignRule() == 5 ? View.VISIBLE : View.GONE);
            ((ItemViewHolder) holder).valDistance.setText(list.get(position).getExactlyLimit() + "");
            ((ItemViewHolder) holder).btnOpenMerge.setSelected(list.get(position).getExactlyMergeOrderLimit() > 0 ? true : false);
            ((ItemViewHolder) holder).linMerge.setVisibility(list.get(position).getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
            ((ItemViewHolder) holder).etMerge.setOnFocusChangeListener(null);
            ((ItemViewHolder) holder).etMixed.setOnFocusChangeListener(null);
            ((ItemViewHolder) holder).etMerge.removeTextChangedListener(((ItemViewHolder) holder).mergeWatcher);
            ((ItemViewHolder) holder).etMixed.removeTextChangedListener(((ItemViewHolder) holder).mixedWatcher);
            // The focus listeners and watchers from the previous bind were removed just above, so
            // this setText cannot write back into the model. A limit of 0 or less shows "0" with
            // its row hidden, and a positive limit such as 400 shows "400".
            if (list.get(position).getExactlyMergeOrderLimit() > 0) {
                ((ItemViewHolder) holder).etMerge.setText(list.get(position).getExactlyMergeOrderLimit() + "");
            } else {
                ((ItemViewHolder) holder).etMerge.setText("0");
            }
            ((ItemViewHolder) holder).btnOpenMixed.setSelected(list.get(position).getExactlyNearStoreLimit() > 0 ? true : false);
            ((ItemViewHolder) holder).linMixed.setVisibility(list.get(position).getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
            // The mixed field follows the same pattern as the merge field, with the visibility and
            // toggle state derived from whether getExactlyNearStoreLimit() is positive.
            if (list.get(position).getExactlyNearStoreLimit() > 0) {
                ((ItemViewHolder) holder).etMixed.setText(list.get(position).getExactlyNearStoreLimit() + "");
            } else {
                ((ItemViewHolder) holder).etMixed.setText("0");
            }

            ((ItemViewHolder) holder).etMerge.clearFocus();
            ((ItemViewHolder) holder).etMixed.clearFocus();

            //删除button 事件
            ((ItemViewHolder) holder).btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so the host receives the index
                    // this row had at that time.
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDeleteClick(position);
                    }
                }
            });

            //开始时间事件
            ((ItemViewHolder) holder).startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onStartTimeClick(position);
                    }
                }
            });

            //结束时间事件
            ((ItemViewHolder) holder).endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onEndTimeClick(position);
                    }
                }
            });

            //选择规则 事件
            ((ItemViewHolder) holder).valAssignRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onRuleClick(position);
                    }
                }
            });

            //度数设置 事件
            ((ItemViewHolder) holder).valDegrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDegreesClick(position);
                    }
                }
            });

            //距离设置 事件
            ((ItemViewHolder) holder).valDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDistanceClick(position);
                    }
                }
            });

            //合并订单点击事件
            ((ItemViewHolder) holder).btnOpenMerge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle state is the only switch: turning it off stores 0, and turning it
                    // on stores the default 400. notifyDataSetChanged then rebinds the row, so
                    // linMerge visibility and the etMerge text follow the new value; turning the
                    // toggle on shows "400".
                    if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) {
                        ((ItemViewHolder) holder).btnOpenMerge.setSelected(!((ItemViewHolder) holder).btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(0);
                    } else {
                        ((ItemViewHolder) holder).btnOpenMerge.setSelected(!((ItemViewHolder) holder).btnOpenMerge.isSelected());

                        list.get(position).setExactlyMergeOrderLimit(400);
                    }
                    notifyDataSetChanged();
                }
            });

            //混单点击事件
            ((ItemViewHolder) holder).btnOpenMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like the merge toggle, except that turning it on stores a default of
                    // 200.
                    if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                        ((ItemViewHolder) holder).btnOpenMixed.setSelected(!((ItemViewHolder) holder).btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(0);
                    } else {
                        ((ItemViewHolder) holder).btnOpenMixed.setSelected(!((ItemViewHolder) holder).btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(200);
                    }
                    notifyDataSetChanged();
                }
            });

            //合单处理
            TextWatcher mergeTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Runs only while etMerge has focus. Values from 1 to 2000 are stored as typed.
                // Any value above 2000 rewrites the text to "2000", and that re-enters this
                // watcher, which stores 2000. Text below 1, such as "0", leaves the model
                // unchanged until blur. Non-numeric text or text out of int range, such as
                // "99999999999", makes Integer.valueOf throw, and the limit resets to 400.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String mergeStr = s.toString();
                        LogOut.showLog("SpecialAssignmentRulesActivity", "etMerge输入：" + mergeStr);
                        if (!StringUtils.isEmpty(mergeStr)) {
                            try {
                                int merge = Integer.valueOf(mergeStr);
                                if (merge >= 1) {
                                    if (merge > 2000) {
                                        ((ItemViewHolder) holder).etMerge.setText("2000");
                                        list.get(position).setExactlyMergeOrderLimit(2000);
                                    } else {
                                        list.get(position).setExactlyMergeOrderLimit(merge);
                                    }
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }
                        } else {
                            // Clearing the field stores 400 in the model while the text stays
                            // empty; on blur the text is refilled only if the toggle is on.
                            list.get(position).setExactlyMergeOrderLimit(400);
                        }
                    } catch (Exception e) {

                    }
                }
            };
            ((ItemViewHolder) holder).mergeWatcher = mergeTextWatcher;
            ((ItemViewHolder) holder).etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((ItemViewHolder) holder).etMerge.addTextChangedListener(mergeTextWatcher);
                    } else {
                        ((ItemViewHolder) holder).etMerge.removeTextChangedListener(mergeTextWatcher);
                        try {
                            String mergeStr = ((ItemViewHolder) holder).etMerge.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesActivity", "etMerge 失去焦点：" + mergeStr);
                            // An empty field on blur restores "400" only when the merge toggle is
                            // selected; with the toggle off, the field and model are left as they
                            // are.
                            if (StringUtils.isEmpty(mergeStr)) {
                                if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                }
                                return;
                            }

                            try {
                                int merge = Integer.valueOf(mergeStr);
                                // Final range check on blur: below 1 resets to 400, above 2000
                                // clamps to 2000, and anything else is stored. For example, "0" is
                                // ignored by the watcher while typing and then becomes 400 here.
                                if (merge < 1) {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                } else if (merge > 2000) {
                                    ((ItemViewHolder) holder).etMerge.setText("2000");
                                    list.get(position).setExactlyMergeOrderLimit(2000);
                                } else {
                                    list.get(position).setExactlyMergeOrderLimit(merge);
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });


            //混单输入内容监听
            TextWatcher mixedTextWatcher = new TextWatcher() {
                // Watcher for the mixed field, attached only while etMixed has focus; its
                // empty-method pair is required by TextWatcher.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // The cap is 200 here, not 2000, so typing "250" rewrites the text to "200", and
                // the re-entered watcher stores 200. Text below 1 leaves the model unchanged, and
                // unparseable text or empty text stores 200.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String mixedStr = s.toString();
                        LogOut.showLog("SpecialAssignmentRulesActivity", "etMixed输入：" + mixedStr);
                        if (!StringUtils.isEmpty(mixedStr)) {
                            try {
                                int mix = Integer.valueOf(mixedStr);
                                if (mix >= 1) {
                                    if (mix > 200) {
                                        ((ItemViewHolder) holder).etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else {
                                        list.get(position).setExactlyNearStoreLimit(mix);
                                    }
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }
                        } else {
                            list.get(position).setExactlyNearStoreLimit(200);
                        }
                    } catch (Exception e) {

                    }
                }
            };
            //混单输入失去焦点监听
            ((ItemViewHolder) holder).mixedWatcher = mixedTextWatcher;
            ((ItemViewHolder) holder).etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((ItemViewHolder) holder).etMixed.addTextChangedListener(mixedTextWatcher);
                    } else {
                        ((ItemViewHolder) holder).etMixed.removeTextChangedListener(mixedTextWatcher);
                        try {
                            String mixedStr = ((ItemViewHolder) holder).etMixed.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesActivity", "etMixed 失去焦点：" + mixedStr);
                            // An empty field on blur restores "200" only when the mixed toggle is
                            // selected; otherwise the field and model are left as they are.
                            if (StringUtils.isEmpty(mixedStr)) {
                                if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                }
                                return;
                            }

                            try {
                                int mixed = Integer.valueOf(mixedStr);
                                // On blur, values below 1 or above 2000 reset to 200, and values
                                // from 1 to 2000 are stored. Because the watcher has already
                                // rewritten anything above 200 while the field had focus, a typed
                                // "250" arrives here as "200".
                                if (mixed < 1) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else if (mixed > 2000) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else {
                                    list.get(position).setExactlyNearStoreLimit(mixed);
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });

        } else if (holder instanceof StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) {
            ((StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder).tvHint.setVisibility(View.INVISIBLE);
            ((StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder).btnAdd.setText(context.getResources().getString(R.string.add_time));
            ((StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder).btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, so an empty rule list still shows one row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the add row, so rule rows occupy positions 0 to list.size() -
        // 1.
        if (position == getItemCount() - 1) {
            return ADD;
        }
        return COMMON;
    }

    /**
     * Holds a rule row's views. It also keeps the watchers from the latest bind, because a
     * recycled holder must remove them before new text is set.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linItem;
        TextView itemType;
        TextView btnDelete;
        TextView valAssignRules;
        TextView startTime;
        TextView endTime;
        RelativeLayout linDegrees;
        TextView valDegrees;

        LinearLayout linDistance;
        TextView valDistance;
        ImageView btnOpenMerge;
        LinearLayout linMerge;
        EditText etMerge;
        ImageView btnOpenMixed;
        LinearLayout linMixed;
        EditText etMixed;
        /**
         * Set during each bind; left in place, an old watcher would keep writing limits into the
         * rule that the recycled row previously showed.
         */
        TextWatcher mergeWatcher;
        TextWatcher mixedWatcher;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            linItem = itemView.findViewById(R.id.lin_item);
            itemType = itemView.findViewById(R.id.item_type);
            btnDelete = itemView.findViewById(R.id.delete);
            valAssignRules = itemView.findViewById(R.id.assign_rules_val);
            startTime = itemView.findViewById(R.id.start_time);
            endTime = itemView.findViewById(R.id.end_time);
            linDegrees = itemView.findViewById(R.id.lin_degrees);
            valDegrees = itemView.findViewById(R.id.val_degrees);
            linDistance = itemView.findViewById(R.id.lin_distance);
            valDistance = itemView.findViewById(R.id.val_distance);
            btnOpenMerge = itemView.findViewById(R.id.open_merge);
            linMerge = itemView.findViewById(R.id.lin_merge);
            etMerge = itemView.findViewById(R.id.et_merge);
            btnOpenMixed = itemView.findViewById(R.id.open_mixed);
            linMixed = itemView.findViewById(R.id.lin_mixed);
            etMixed = itemView.findViewById(R.id.et_mixed);
        }
    }


    /**
     * Callbacks for row actions; pos is the row's position at bind time, which equals its index in
     * the adapter's list.
     */
    public interface onSpecialAdapterListener {
        void onDeleteClick(int pos);

        void onStartTimeClick(int pos);

        void onEndTimeClick(int pos);

        void onRuleClick(int pos);

        void onDegreesClick(int pos);

        void onDistanceClick(int pos);

        void onAddClick();
    }
}
