/*
 * Binds rider records to ListView rows. Each row shows the rider's role, name, enabled and duty
 * state, an edit or view button, a mark for the matching account id, and optional health, test and
 * vaccination status links. Permission checks go through AccountInfoManager at bind time, while
 * whether the health item appears depends on a setting read once in the constructor. Every
 * tappable item reports the row's record to a single ItemClickListener, and taps are ignored while
 * none is set. A fresh row view is inflated on each getView call, so no state carries over between
 * rows.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.HealthType;
import com.bravovio.mcd.bean.HorsemanInfoData;
import com.bravovio.mcd.general.AccountInfoManager;

import java.util.ArrayList;
import java.util.List;

public class HorsemanListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument, which is held without copying.
     */
    private List<HorsemanInfoData> mList = new ArrayList<>();
    private ItemClickListener itemClickListener ;

    public HorsemanListAdapter(Context mContext, List<HorsemanInfoData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        healthCardOn = AccountInfoManager.healthCardOn();
    }

    /**
     * Read once in the constructor, so a later change to the setting only shows in a new adapter.
     */
    private boolean healthCardOn;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated each time. Because of this, views that
        // some branches only hide never need to be made visible again.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_horseman_list, null);
        ViewHolder holder = new ViewHolder();
        holder.position = (TextView) view.findViewById(R.id.position);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.status = (CheckBox) view.findViewById(R.id.status);
        holder.workStatus = (CheckBox) view.findViewById(R.id.work_status);
        holder.btnOperation = (TextView) view.findViewById(R.id.btn_operation);
        holder.selfFlagView = (TextView) view.findViewById(R.id.is_self_flag);
        holder.healthFlagValue = (TextView) view.findViewById(R.id.health_flag_value);
        holder.tvNatStatus = (TextView) view.findViewById(R.id.tv_nat_status);
        holder.tvVaccineStatus = (TextView) view.findViewById(R.id.tv_vaccine_status);
        holder.itemNatVaccine = view.findViewById(R.id.item_nat_vaccine);
        view.setTag(holder);

        final HorsemanInfoData bean = mList.get(position);
        // The button label works out as follows. Riders of type 0 always get edit. Other riders
        // get edit when hasCanEditHorseman is true or the row's id equals gethId, and look
        // otherwise. For non-zero types, the later branch overwrites what this one sets.
        if (!AccountInfoManager.hasCanEditHorseman() && AccountInfoManager.gethId() != bean.id && bean.horsemanType != 0) {
            holder.btnOperation.setText(R.string.look);
        } else {
            holder.btnOperation.setText(R.string.edit);
        }
        if (bean.horsemanType == 0) {
            holder.position.setText(R.string.horseman_one);
        } else {
            holder.position.setText(R.string.horseman_sir);
            if (AccountInfoManager.hasCanEditHorseman()) {
                holder.btnOperation.setText(R.string.edit);
            } else if (bean.id == AccountInfoManager.gethId()) {
                holder.btnOperation.setText(R.string.edit);
            } else {
                holder.btnOperation.setText(R.string.look);
            }
        }
        holder.name.setText(bean.horsemanName);
        // Status 0 uses the block_up text and any other value uses start_using, but only 1 checks
        // the box, so a status of 2 shows start_using unchecked.
        holder.status.setText(bean.status == 0 ? R.string.block_up : R.string.start_using);
        holder.status.setChecked(bean.status == 1);
        // A workStatus of 0 shows off_duty. Otherwise a canDelivery of 1 picks state_break and any
        // other value picks on_duty. The box is checked only for workStatus 1, so workStatus 1
        // with canDelivery 1 shows state_break, checked.
        holder.workStatus.setText(bean.workStatus == 0 ? R.string.off_duty
                : (bean.canDelivery == 1 ? R.string.state_break
                : R.string.on_duty)
        );
        holder.workStatus.setChecked(bean.workStatus == 1);

        holder.btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemBtnClick(bean);
                }
            }
        });
        if (AccountInfoManager.gethId() == bean.id) {
            holder.selfFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.selfFlagView.setVisibility(View.GONE);
        }
        // The health item is hidden when the setting is off or the query type is 0 or less.
        // Otherwise HealthType supplies both the text and a color string for Color.parseColor.
        if (healthCardOn && bean.healthCardQueryType > 0) {
            HealthType healthType = new HealthType(mContext);
            String healthText = healthType.getItemStatus(bean.healthCardQueryType);
            String healthColor = healthType.getItemStatusColor(bean.healthCardQueryType);
            holder.healthFlagValue.setText(Html.fromHtml("<u>" + healthText + "</u>"));
            holder.healthFlagValue.setTextColor(Color.parseColor(healthColor));
            holder.healthFlagValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onHealthItemClick(bean);
                    }
                }
            });
        } else {
            holder.healthFlagValue.setVisibility(View.GONE);
        }

        if (bean.natCard != null) {
            // A weight with no mapping, such as 5, adds an empty suffix, so only the NAT prefix is
            // shown, in the default color from getColor.
            String natStatus = mContext.getString(R.string.nat) + getText(bean.natCard.getWeight());
            String natStatusColor = getColor(bean.natCard.getWeight());
            if (TextUtils.isEmpty(natStatus)) {
                holder.tvNatStatus.setVisibility(View.GONE);
            } else {
                holder.tvNatStatus.setVisibility(View.VISIBLE);
                holder.tvNatStatus.setText(Html.fromHtml("<u>" + natStatus + "</u>"));
                holder.tvNatStatus.setTextColor(Color.parseColor(natStatusColor));
                holder.tvNatStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onNATClick(bean);
                        }
                    }
                });
            }
        } else {
            holder.tvNatStatus.setVisibility(View.GONE);
        }
        // With no vaccination card, the vaccine item keeps the visibility it has in the freshly
        // inflated layout.
        if (bean.vaccinationCard != null) {
            String vaccineStatus = mContext.getString(R.string.vaccine) + getText(bean.vaccinationCard.getWeight());
            String vaccineStatusColor = getColor(bean.vaccinationCard.getWeight());
            if (TextUtils.isEmpty(vaccineStatus)) {
                holder.tvVaccineStatus.setVisibility(View.GONE);
            } else {
                holder.tvVaccineStatus.setVisibility(View.VISIBLE);
                holder.tvVaccineStatus.setText(Html.fromHtml("<u>" + vaccineStatus + "</u>"));
                holder.tvVaccineStatus.setTextColor(Color.parseColor(vaccineStatusColor));
                holder.tvVaccineStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onVaccineClick(bean);
                        }
                    }
                });
            }
        }
        // The shared container is shown when at least one of the two cards exists.
        holder.itemNatVaccine.setVisibility(bean.natCard == null && bean.vaccinationCard == null ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Maps a card weight to its status text. Weights 0 to 3, 10 and 20 have their own strings, and
     * weight 2 reuses the look string that the operation button also uses. Any other weight
     * returns the empty string.
     */
    private String getText(int weight) {
        String str = "";
        switch (weight) {
            case 0:
                str = mContext.getString(R.string.not_uploaded);
                break;
            case 1:
                str = mContext.getString(R.string.pending_review);
                break;
            case 2:
                str = mContext.getString(R.string.look);
                break;
            case 3:
                str = mContext.getString(R.string.fail);
                break;
            case 10:
                str = mContext.getString(R.string.expiring_soon);
                break;
            case 20:
                str = mContext.getString(R.string.expired);
                break;
            default:
                return str;
        }

        return str;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each method receives the record of the row whose item was tapped: the operation button, the
     * health item, the NAT item and the vaccine item respectively.
     */
    public interface ItemClickListener {
        void onItemBtnClick(HorsemanInfoData horsemanInfoData);

        void onHealthItemClick(HorsemanInfoData horsemanInfoData);

        void onNATClick(HorsemanInfoData horsemanInfoData);

        void onVaccineClick(HorsemanInfoData horsemanInfoData);
    }

    private class ViewHolder {
        private TextView position;
        private TextView name;
        private CheckBox workStatus;
        private CheckBox status;
        private TextView btnOperation;
        private TextView selfFlagView;
        private TextView healthFlagValue;
        private TextView tvNatStatus;
        private TextView tvVaccineStatus;

        private LinearLayout itemNatVaccine;
    }

    /**
     * Weights 1 and 2 get their own colors. Every other weight, including 0, 3, 10 and 20, falls
     * back to the first color string.
     */
    private String getColor(int weight) {
        String str = "#F37563";
        switch (weight) {
            case 1:
                str = "#FA9841";
                break;
            case 2:
                str = "#3985FD";
                break;
            default:
                return str;
        }

        return str;
    }
}
