/*
 * Lists a rider's shifts in a RecyclerView and falls back to one placeholder row when the list is
 * null or empty. Each shift row shows the rider and store names, plus start and end times and days
 * formatted from timestamps. When the role read at construction is 1, a row can also show an
 * adjustment panel, but only for the current month. It can also show an expandable nested list of
 * shift changes. The expanded state lives in each bean's isShow flag, so rebinding restores it.
 * Taps on the adjustment area are passed to the onClickItemLin listener.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.HorsemanShiftsBean;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.DateFormatUtil;

import java.util.List;

public class RosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Null until setList is called; the count and view type methods then report the placeholder
     * row.
     */
    private List<HorsemanShiftsBean.HorsemanShifts> list;

    //判断当前显示的是否为当前月份
    private boolean isCurMonth = false;

    /**
     * Receives the shift whose adjustment area was tapped; it may be left unset.
     */
    private onClickItemLin onClickItemLin;
    //骑手角色
    private int horsemanRole = AccountInfoManager.getHorsemanRole();
    /**
     * View types returned by getItemViewType: ITEM for real shifts, ITEM_NULL for the single
     * placeholder row.
     */
    private static final int ITEM = 1;
    private static final int ITEM_NULL = 2;

    public RosterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * isCurMonth is stored together with the list because role 1 rows show the adjustment panel
     * only for the current month.
     */
    public void setList(List<HorsemanShiftsBean.HorsemanShifts> list,boolean isCurMonth) {
        this.list = list;
        this.isCurMonth = isCurMonth;

        notifyDataSetChanged();
    }

    public void setOnClickItemLin(RosterAdapter.onClickItemLin onClickItemLin) {
        this.onClickItemLin = onClickItemLin;

        notifyDataSetChanged();
    }

    public interface onClickItemLin {

        void onAdjustment(HorsemanShiftsBean.HorsemanShifts bean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any viewType other than ITEM gets the empty-state layout.
        if (viewType == ITEM){
            return new RosterItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster,parent,false));
        }else {
            return new RosterNullViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster_null,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RosterItemViewHolder) {
            // Empty names are set to blank text rather than skipped, so a recycled row never keeps
            // the previous shift's name.
            if (!TextUtils.isEmpty(list.get(position).horsemanName)) {
                ((RosterItemViewHolder) holder).userName.setText(list.get(position).horsemanName);
            } else {
                ((RosterItemViewHolder) holder).userName.setText("");
            }

            if (!TextUtils.isEmpty(list.get(position).storeName)) {
                ((RosterItemViewHolder) holder).storeName.setText(list.get(position).storeName);
            } else {
                ((RosterItemViewHolder) holder).storeName.setText("");
            }

            // A start time of zero or less leaves the time and day fields blank.
            if (list.get(position).startTime > 0) {
                ((RosterItemViewHolder) holder).startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).startTime));

                // Each hyphen in the month-day text becomes 月 and 日 is appended, so text such as
                // 03-15 reads 03月15日.
                String date = DateFormatUtil.stampToDateOfMd(list.get(position).startTime).replaceAll("-", "月");
                ((RosterItemViewHolder) holder).startDay.setText(date + "日");

            } else {
                ((RosterItemViewHolder) holder).startTime.setText("");
                ((RosterItemViewHolder) holder).startDay.setText("");
            }

            // End time and end day follow the same formatting as the start fields.
            if (list.get(position).endTime > 0) {
                ((RosterItemViewHolder) holder).endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).endTime));

                String date = DateFormatUtil.stampToDateOfMd(list.get(position).endTime).replaceAll("-", "月");
                ((RosterItemViewHolder) holder).endDay.setText(date + "日");
            } else {
                ((RosterItemViewHolder) holder).endTime.setText("");
                ((RosterItemViewHolder) holder).endDay.setText("");
            }

            // The toggle text and arrow icon are set from isShow on every bind, so the state
            // survives recycling and full refreshes.
            if (list.get(position).isShow) {
                ((RosterItemViewHolder) holder).recyclerView.setVisibility(View.VISIBLE);
                ((RosterItemViewHolder) holder).btnTv.setText(mContext.getResources().getString(R.string.put_away));
                ((RosterItemViewHolder) holder).btnIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_roster_up));

            } else {
                ((RosterItemViewHolder) holder).recyclerView.setVisibility(View.GONE);
                ((RosterItemViewHolder) holder).btnTv.setText(mContext.getResources().getString(R.string.unfold));
                ((RosterItemViewHolder) holder).btnIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_roster_down));
            }

            // For any role other than 1, the whole role panel is hidden. The expand toggle and the
            // adjustment click are then left as they are.
            if (horsemanRole == 1) {
                if (isCurMonth) {
                    ((RosterItemViewHolder) holder).horsemanRole_ll.setVisibility(View.VISIBLE);
                } else {
                    ((RosterItemViewHolder) holder).horsemanRole_ll.setVisibility(View.GONE);
                }

                // The expand button and the adjust-schedule label appear only when the shift has
                // at least one change entry. A null or empty list hides both.
                if (list.get(position).changeShiftList != null && list.get(position).changeShiftList.size() != 0) {
                    ((RosterItemViewHolder) holder).btnOpenAndClone_ll.setVisibility(View.VISIBLE);
                    ((RosterItemViewHolder) holder).adjustSchedule_TV.setVisibility(View.VISIBLE);

                    ((RosterItemViewHolder) holder).recyclerView.setHasFixedSize(true);
                    ((RosterItemViewHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

                    // A new nested adapter is built on every bind from this shift's change list.
                    AdjustScheduleAdapter adapter = new AdjustScheduleAdapter(mContext, list.get(position).changeShiftList);
                    ((RosterItemViewHolder) holder).recyclerView.setAdapter(adapter);

                    ((RosterItemViewHolder) holder).btnOpenAndClone_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips the views at once, then stores the new state in isShow. The
                            // following full refresh rebinds every row from isShow, so the two
                            // stay consistent.
                            if (list.get(position).isShow) {
                                ((RosterItemViewHolder) holder).recyclerView.setVisibility(View.GONE);
                                ((RosterItemViewHolder) holder).btnTv.setText(mContext.getResources().getString(R.string.unfold));
                                ((RosterItemViewHolder) holder).btnIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_roster_down));

                            } else {
                                ((RosterItemViewHolder) holder).recyclerView.setVisibility(View.VISIBLE);
                                ((RosterItemViewHolder) holder).btnTv.setText(mContext.getResources().getString(R.string.put_away));
                                ((RosterItemViewHolder) holder).btnIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_roster_up));
                            }

                            list.get(position).setShow(!list.get(position).isShow);

                            // Rebinds all rows, not only this one.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    ((RosterItemViewHolder) holder).btnOpenAndClone_ll.setVisibility(View.GONE);
                    ((RosterItemViewHolder) holder).adjustSchedule_TV.setVisibility(View.GONE);
                }

                ((RosterItemViewHolder) holder).adjustment_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps made while no listener is set do nothing.
                        if (onClickItemLin != null) {
                            onClickItemLin.onAdjustment(list.get(position));
                        }
                    }
                });
            } else {
                ((RosterItemViewHolder) holder).horsemanRole_ll.setVisibility(View.GONE);

            }

        } else if (holder instanceof RosterNullViewHolder) {



        }
    }

    @Override
    public int getItemCount() {

        // An empty or null list still reports one row, which holds the placeholder.
        return list == null || list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Must agree with getItemCount: one ITEM_NULL row when there is no data, ITEM for every
        // row otherwise.
        return list == null || list.size() == 0 ? ITEM_NULL : ITEM;
    }

    /**
     * Looks up every view of item_roster once when the holder is created; onBindViewHolder only
     * sets their contents.
     */
    private class RosterItemViewHolder extends RecyclerView.ViewHolder{

        //展开时显示的列表
        private RecyclerView recyclerView;

        //调整排班
        private LinearLayout adjustment_ll;

        private TextView userName;

        private TextView storeName;

        private TextView startTime;

        private TextView startDay;

        private TextView endTime;

        private TextView endDay;

        //兼职骑手班次数据  ll
        private LinearLayout horsemanRole_ll;

        private CardView cardView;

        private ImageView btnIv;

        private TextView btnTv;

        private LinearLayout btnOpenAndClone_ll;

        private TextView adjustSchedule_TV;

        public RosterItemViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);

            adjustment_ll = itemView.findViewById(R.id.adjustment);

            btnIv = itemView.findViewById(R.id.btn_iv);
            btnTv = itemView.findViewById(R.id.btn_tv);

            btnOpenAndClone_ll = itemView.findViewById(R.id.btn_open_and_clone);

            adjustSchedule_TV = itemView.findViewById(R.id.adjust_schedule);

            horsemanRole_ll = itemView.findViewById(R.id.horsemanRole_ll);

            cardView = itemView.findViewById(R.id.cardview);

            userName = itemView.findViewById(R.id.user_name);
            storeName = itemView.findViewById(R.id.store_name);
            startTime = itemView.findViewById(R.id.start_time);
            startDay = itemView.findViewById(R.id.start_day);
            endTime = itemView.findViewById(R.id.end_time);
            endDay = itemView.findViewById(R.id.end_day);
        }
    }

    /**
     * Holds the empty-state layout, which needs no bound data.
     */
    private class RosterNullViewHolder extends RecyclerView.ViewHolder{

        public RosterNullViewHolder(@NonNull View itemView) {
            super(itemView);


        }
    }
}
