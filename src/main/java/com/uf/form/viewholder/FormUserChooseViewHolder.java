/*
 * Shows a form field whose value is a set of chosen users, listed in a horizontal RecyclerView.
 * bindItem sets the title and the key tag and replaces the adapter's data with the item's choose
 * list. getValues then joins the ids of whatever the adapter holds into one string, stored under
 * the key taken from the title tag.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.uf.form.R;
import com.uf.form.adapter.UserChooseItemAdapter;
import com.uf.form.bean.ChooseItemEntity;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;
import java.util.List;

public class FormUserChooseViewHolder extends BaseFormViewHolder {
    public TextView titleView;
    public RecyclerView recyclerView;
    public UserChooseItemAdapter adapter;
    public static final int layoutRes = R.layout.fragment_form_item_userchoose;
    private Context context;
    private String titleText;
    private final String usersKey = "users";

    public FormUserChooseViewHolder(View view) {
        super(view);
        context = view.getContext();
        titleView = (TextView) view.findViewById(R.id.form_item_title_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.form_item_value_rv);

        titleText = titleView.getText().toString();

        // A horizontal layout puts the chosen users in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserChooseItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * An empty item name or key leaves the earlier title text or tag in place, since neither of
     * those branches has an else.
     */
    @Override
    public void bindItem(FormMultipleItem item) {
        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        }
        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
        // A null or empty choose list empties the adapter, so no earlier item's users stay.
        if (item.getItemChooseList() != null && item.getItemChooseList().size() > 0) {
            adapter.setNewData(item.getItemChooseList());
        } else {
            adapter.setNewData(null);
        }
    }

    @Override
    public HashMap<String, Object> getValues() {
        List<ChooseItemEntity> chooseItemEntities = adapter.getData();
        HashMap<String, Object> map = new HashMap<>();
        map.put(getKey(), joinIds(chooseItemEntities));
        return map;
    }

    /**
     * Joins the ids with "|" and adds no trailing bar. For example, ids 3, 7 and 9 give "3|7|9",
     * an empty list gives "", and a null list gives null.
     */
    public static String joinIds(List<ChooseItemEntity> chooseItemEntities) {
        if (chooseItemEntities == null) {
            return null;
        }
        StringBuilder idsStr = new StringBuilder();
        // i marks the first element. It is 1 only before the first id, so a bar is appended before
        // every later id.
        int i = 1;
        for (ChooseItemEntity item : chooseItemEntities) {
            if (i == 1) {
                i = 0;
            } else {
                idsStr.append("|");
            }
            idsStr.append(item.getId());
        }
        return idsStr.toString();
    }

    /**
     * Returns "" until bindItem has tagged the title view with a non-empty item key.
     */
    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
