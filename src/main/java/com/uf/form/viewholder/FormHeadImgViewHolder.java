/*
 * Binds an image form row: the shared values map holds an image address under the row's key, and
 * bindItem loads it into imageView with Glide. The add-image drawable serves as the placeholder
 * and as the empty state. Clicking the image only reports the row's layout position to
 * clickListener. The class never writes a new image into the map itself, so a new image shows only
 * after some caller stores it and the row is rebound. getValues returns the address recorded at
 * the last bind.
 */
package com.uf.form.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uf.form.R;
import com.uf.form.callback.IntCallback;
import com.uf.form.bean.FormMultipleItem;

import java.util.HashMap;

public class FormHeadImgViewHolder extends BaseFormViewHolder {
    public static final int layoutRes = R.layout.fragment_form_item_head;
    public TextView titleView;
    public ImageView imageView;
    public TextView mustFillView;

    /**
     * Public as well as settable; it receives getLayoutPosition on every image click.
     */
    public IntCallback clickListener;

    private String imageUrl;
    private Context context;

    public FormHeadImgViewHolder(View itemView, HashMap<String, Object> values) {
        super(itemView);
        this.values = values;
        this.context = itemView.getContext();
        mustFillView = (TextView) itemView.findViewById(R.id.form_item_must_fill);
        titleView = (TextView) itemView.findViewById(R.id.form_item_title_tv);
        imageView = (ImageView) itemView.findViewById(R.id.form_item_value_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onIntChanged(getLayoutPosition());
                }
            }
        });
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

        if (titleView != null && !TextUtils.isEmpty(item.getItemKey())) {
            titleView.setTag(item.getItemKey());
        }

        // The default is stored only when the key is absent, and it relies on the key tag set just
        // above.
        if (!TextUtils.isEmpty(item.getItemDefaultValue()) && !values.containsKey(getKey())) {
            values.put(getKey(), item.getItemDefaultValue());
        }

        // With no stored value, the image and imageUrl are reset, so a recycled row shows no
        // previous image or URL.
        if (imageView != null && values.containsKey(getKey())) {
            // The map value goes to Glide unchanged, while imageUrl keeps its string form for
            // getValues.
            imageUrl = values.get(getKey()).toString();
            Glide.with(context)
                    .load(values.get(getKey()))
                    .placeholder(R.drawable.editor_btn_images_add)
                    .centerCrop()
                    .into(imageView);
        } else {
            imageUrl = null;
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.editor_btn_images_add);
        }
    }

    public void setClickListener(IntCallback listener) {
        this.clickListener = listener;
    }

    @Override
    public HashMap<String, Object> getValues() {
        HashMap<String, Object> map = new HashMap<>();
        // Returns the address from the last bind, or an empty string when none was stored.
        String value = imageUrl == null ? "" : imageUrl;
        map.put(getKey(), value);
        return map;
    }

    @Override
    public String getKey() {
        return titleView.getTag() == null ? "" : titleView.getTag().toString();
    }
}
