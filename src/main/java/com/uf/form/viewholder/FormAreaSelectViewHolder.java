/*
 * Form row that shows a title, a required marker and a text value, and lets the user pick a value
 * from AreaDataBean entries parsed from the location.json asset. The constructor reads and parses
 * that asset once per holder. bindItem fills the labels and shows the stored or default value from
 * the shared values map. showAreaPicker must be called to attach the tap handler that opens a
 * BottomButtonDialog holding an AreaSelectedView. Confirming writes the chosen text under the row
 * key, plus pid, cid and did entries, into that same map.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uf.form.R;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.BottomButtonDialog;
import com.uf.form.views.area.AreaDataBean;
import com.uf.form.views.area.AreaSelectedView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class FormAreaSelectViewHolder extends BaseFormViewHolder {

    public static final int LAYOUT = R.layout.fragment_form_item_area;

    private Context mContext;
    public TextView mustFillView;
    public TextView titleView;
    public TextView valueView;
    private String titleText;
    private List<AreaDataBean> list;

    public FormAreaSelectViewHolder(final View view,HashMap<String, Object> values) {
        super(view);
        mContext = view.getContext();
        // The caller's map replaces the base field, so entries written here are visible to every
        // holder that shares it.
        this.values = values;
        InputStream inputStream = null;
        try {
            inputStream = mContext.getAssets().open("location.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Gson needs the TypeToken to keep the List element type at runtime.
        list = gson.fromJson(readStream(inputStream), new TypeToken<List<AreaDataBean>>(){}.getType());
        titleView = (TextView) view.findViewById(R.id.form_item_title_tv);
        valueView = (TextView) view.findViewById(R.id.form_item_value_tv);
        mustFillView = (TextView) view.findViewById(R.id.form_item_must_fill);
        titleText = titleView.getText().toString();
    }


    @Override
    public void bindItem(FormMultipleItem item) {

        if (mustFillView != null && item.isItemMust()) {
            mustFillView.setVisibility(View.VISIBLE);
        } else {
            mustFillView.setVisibility(View.INVISIBLE);
        }
        if (titleView != null && !TextUtils.isEmpty(item.getItemName())) {
            titleView.setText(item.getItemName());
        } else {
            titleView.setText("");
        }
        // The key lives in the title view's tag and getKey reads it back; with no item key, a tag
        // from an earlier bind stays on the recycled view.
        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }
        if (valueView != null && !TextUtils.isEmpty(item.getItemHint())) {
            valueView.setHint(item.getItemHint());
        } else {
            valueView.setHint("");
        }
        // The default is written only when the key has no entry yet, so a value picked earlier
        // survives rebinding.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }
        if (valueView != null && values.containsKey(getKey())) {
            // toString turns the stored Object into display text; this class stores Strings under
            // the key.
            valueView.setText(values.get(getKey()).toString());
        } else {
            valueView.setText("");
        }
    }

    /**
     * With a null FragmentManager no tap handler is attached, so tapping the value does nothing.
     */
    public void showAreaPicker(String title, final TextView editText, final FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh view and dialog are built on every tap, each fed the list parsed in the
                // constructor.
                final View areaView = LayoutInflater.from(mContext).inflate(R.layout.layout_form_bottom_dialog_area, null);
                final AreaSelectedView view = (AreaSelectedView) areaView.findViewById(R.id.areaview);
                view.setDataSource(list);
                BottomButtonDialog.BottomButtonDialogBuilder builder = new BottomButtonDialog.BottomButtonDialogBuilder();
                builder.setContentView(view);
                builder.setPositiveButton("确定", new BottomButtonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        valueView.setText(view.getSelectedTxet());
                        // pid, cid and did are fixed map keys, not derived from getKey.
                        values.put(getKey(), view.getSelectedTxet());
                        values.put("pid", view.getPid());
                        values.put("cid", view.getCid());
                        values.put("did", view.getDid());
                    }
                });
                // Cancel leaves both the displayed text and the map unchanged.
                builder.setNegativeButton("取消", new BottomButtonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                final BottomButtonDialog quesDialog = builder.build();
                quesDialog.show(fragmentManager, "AREA");
            }
        });

    }


    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // Reports the displayed text rather than the map entry; the id entries are not included.
        String value = valueView == null ? "" : valueView.getText().toString();
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        // Returns an empty string when bindItem never set a tag.
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and decodes it with the platform default
     * charset. On IOException it returns null, and the stream is closed only on success.
     */
    public String readStream(InputStream inStream) {
        String jsonResult = null;
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            inStream.close();
            jsonResult = new String(outSteam.toByteArray());
        } catch (IOException e) {

        }
        return jsonResult;

    }

}
