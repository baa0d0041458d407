/*
 * Binds each ZcBusiness's name into an item_car_type row and marks the row at index selected. The
 * constructor reports the first entry to the callback at once. A tap moves selected, redraws every
 * row and reports the tapped entry.
 */
package com.evterel.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evterel.common.R;
import com.evterel.common.entity.ZcBusiness;

import java.util.List;

/**
 * The shake dialog's car types; the first is selected at once, a tap selects another.
 */
public class CartypeAdapter extends BaseQuickAdapter<ZcBusiness, BaseViewHolder> {

    public interface ZcCallBack {
        void callbackBusniess(ZcBusiness zcBusiness);
    }

    /**
     * Starts at 0, matching the entry reported in the constructor.
     */
    private int selected;

    public CartypeAdapter(List<ZcBusiness> data, ZcCallBack callBack) {
        super(R.layout.item_car_type, data);
        // An empty list makes no callback at construction.
        if (!data.isEmpty()) {
            callBack.callbackBusniess(data.get(0));
        }
        setOnItemClickListener((adapter, view, position) -> {
            selected = position;
            notifyDataSetChanged();
            callBack.callbackBusniess(getData().get(position));
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ZcBusiness item) {
        helper.setText(R.id.car_type_tv, item.name);
        // Comparing adapter positions lets only the row at selected show as selected, which is why
        // a tap redraws all rows rather than one.
        helper.itemView.setSelected(helper.getAdapterPosition() == selected);
    }
}
