/*
 * Form row with a title and a horizontal list of ChooseItemEntity options shown by
 * ChooseItemAdapter. bindItem sets the title, stores the item key as the title's tag, and loads
 * the choice list when it is non-empty. getValues joins the ids of the adapter's data with "|"
 * under that key. Neither method reads or writes the shared values map.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.adapter.ChooseItemAdapter;
import com.uf.form.bean.ChooseItemEntity;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public class FormChooseViewHolder extends BaseFormViewHolder {

    public static final int LAYOUT = R.layout.fragment_form_item_choose;


    private Context mContext;
    public TextView titleView;
    public RecyclerView listView;
    private String titleText;
    public ChooseItemAdapter adapter;


    public FormChooseViewHolder(final View view) {
        super(view);
        mContext = view.getContext();

        titleView = (TextView) view.findViewById(R.id.form_item_title_tv);
        listView = (RecyclerView) view.findViewById(R.id.form_item_value_rv);
        titleText = titleView.getText().toString();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        adapter = new ChooseItemAdapter();
        listView.setAdapter(adapter);
    }

    // joins the ids of all entries with "|"
    public static String joinIds(List<ChooseItemEntity> list) {
        // A null list gives null and an empty list gives an empty string; for example, ids 3, 7
        // and 9 give "3|7|9".
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (ChooseItemEntity item : list) {
            if (first){
                first = false;
            }  else {
                sb.append("|");
            }

            sb.append(item.getId());
        }

        return sb.toString();
    }

    @Override
    public void bindItem(FormMultipleItem item) {
        // Unlike the other rows, an empty name leaves the previous title in place.
        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        }
        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
        // An empty or null choice list keeps the adapter's previous data.
        if (item.getItemChooseList() != null && item.getItemChooseList().size() > 0) {
            adapter.setNewData(item.getItemChooseList());
        }
    }

    @Override
    public HashMap<String, Object> getValues() {
        // Every entry in the adapter's data goes into the joined string.
        List<ChooseItemEntity> list = adapter.getData();
        HashMap<String, Object> map = new HashMap<>();
        map.put(getKey(), joinIds(list));
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
