/*
 * Form row showing a three-column grid of image entries through ChooseImgItemAdapter, where the
 * string "ADD" marks a placeholder cell. bindItem syncs the item's image list with the shared
 * values map under the row key. It then hands the adapter that list, adding the marker while the
 * list holds one to four images. getValues removes the marker from the stored list before
 * reporting it. setListener forwards an IndexCallback to the adapter.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.uf.form.R;
import com.uf.form.adapter.ChooseImgItemAdapter;
import com.uf.form.callback.IndexCallback;
import com.uf.form.bean.FormMultipleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormChooseImgViewHolder extends BaseFormViewHolder {

    public static final int LAYOUT = R.layout.fragment_form_item_img;


    private Context mContext;
    public RecyclerView imageList;
    private ChooseImgItemAdapter adapter;


    public FormChooseImgViewHolder(final View view, HashMap<String, Object> values) {
        super(view);
        this.values = values;
        mContext = view.getContext();
        imageList = (RecyclerView) view.findViewById(R.id.form_item_value_rv);
        adapter = new ChooseImgItemAdapter(view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

        imageList.setLayoutManager(gridLayoutManager);
        imageList.setAdapter(adapter);
    }


    @Override
    public void bindItem(FormMultipleItem item) {

        if (imageList != null && !TextUtils.isEmpty(item.getItemKey())) {
            // The key is the grid's tag; without an item key the previous tag stays.
            imageList.setTag(item.getItemKey());
        }

        if (item.getImgList() != null ) {
            // An item that carries a list overwrites the stored entry, so item and map then share
            // the same list object.
            values.put(getKey(), item.getImgList());
        }
        if (values.containsKey(getKey())
                && values.get(getKey()) instanceof List) {
            // When the item has no list, a list stored earlier is copied back into the item.
            item.setImgList((List<String>) values.get(getKey()));
        }
        // fewer than 5 images: append the "ADD" placeholder entry
        if (imageList != null && item.getImgList() != null&& item.getImgList().size() >= 5) {
            // Five or more images are shown as they are, with no add cell.
            adapter.setNewData(item.getImgList());
        } else if (imageList != null && item.getImgList() != null&& item.getImgList().size() > 0&& item.getImgList().size() < 5) {
            // indexOf stops a second marker on repeated binds. The marker goes into the shared
            // list itself; for example, [a, b] becomes [a, b, ADD].
            if(item.getImgList().indexOf("ADD")==-1){item.getImgList().add("ADD");}


            adapter.setNewData(item.getImgList());
        } else {
            // With an empty or null list the grid shows only the add cell, and nothing is stored
            // in the map.
            List<String> add = new ArrayList<>();
            add.add("ADD");
            adapter.setNewData(add);
        }
    }


    public void setListener(IndexCallback listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }


    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // A missing or non-list entry gives an empty list. Note that remove mutates the shared
        // list.
        if (values.get(getKey()) instanceof List &&
                !TextUtils.isEmpty(values.get(getKey()).toString())) {
            List<String> list = (List<String>) values.get(getKey());
            // remove(Object) drops one marker, and bindItem keeps at most one in the list.
            if(list.indexOf("ADD")!=-1){list.remove("ADD");}
            map.put(getKey(), list);
        } else {
            map.put(getKey(), new ArrayList<String>());
        }
        return map;
    }

    @Override
    public String getKey() {
        return imageList.getTag() == null ? "" : imageList.getTag().toString();
    }
}
