/*
 * Sectioned customer picker. Headers show the section text, and item rows show the customer name,
 * contact, owner and a check mark that follows the bean's select flag. getPositionForLetter lets
 * an index bar jump to the first customer whose pinyin starts with a given letter.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.uf.training.R;
import com.uf.training.datastruts.CustomerOrderBean;
import com.uf.training.datastruts.SelectCustomerBean;

import java.util.List;

public class SelectCustomerAdapter extends BaseSectionQuickAdapter<SelectCustomerBean> {


    public SelectCustomerAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SelectCustomerBean item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectCustomerBean item) {
        bindItem(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, SelectCustomerBean item) {
        helper.setText(R.id.item_header, item.header);
    }

    protected void bindItem(BaseViewHolder helper, SelectCustomerBean item) {

        helper.setText(R.id.item_name, item.t.getName());
        helper.setText(R.id.item_link, "(联系人:" + item.t.getContactName() + ")");
        helper.setText(R.id.item_manager, "负责人：" + item.t.getManagerName());
        // Visibility follows the flag on every bind, so toggling isSelect and refreshing the row
        // updates the mark.
        helper.setVisible(R.id.item_select, item.t.isSelect());
    }

    /**
     * The scan runs in list order and skips entries with no bean or no pinyin, such as header
     * rows. The comparison uses the exact character, so case matters. A match at index 4 returns
     * 3, which lands on the section header above it. A match at index 0 returns 0. When nothing
     * matches, the method returns -1.
     */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < getItemCount(); i++) {
            CustomerOrderBean contactBean = getData().get(i).t;
            if (contactBean != null && contactBean.getPinyin() != null) {
                char c = contactBean.getPinyin().charAt(0);
                if (c == letter) {
                    return i > 0 ? i - 1 : i;
                }
            }
        }
        return -1;
    }
}
