/*
 * Sectioned picker for project managers. Rows show a manager's name and organisation with a check
 * mark. A manager is marked if their user id is a key in the selectedIds map or their bean is
 * already flagged selected. getPositionForLetter supports index-bar jumps by pinyin initial.
 */
package com.uf.training.adapters;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.uf.training.R;
import com.uf.training.datastruts.ManagerOrderBean;
import com.uf.training.datastruts.SelectManagerBean;

import java.util.HashMap;
import java.util.List;

public class SelectProjectManagerAdapter extends BaseSectionQuickAdapter<SelectManagerBean> {

    /**
     * Only the keys are read, and they are matched against manager user ids. It starts empty, so
     * before setSelectedIds is called only the beans' own flags decide the check marks.
     */
    private HashMap<String,String> selectedIds = new HashMap<>();

    public SelectProjectManagerAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SelectManagerBean item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectManagerBean item) {
        bindItem(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, SelectManagerBean item) {
        helper.setText(R.id.item_header, item.header);
    }

    public void setSelectedIds(HashMap<String, String> selectedIds) {
        // The adapter keeps the given map, not a copy. Later changes to that map affect rows bound
        // afterward.
        this.selectedIds = selectedIds;
    }

    protected void bindItem(BaseViewHolder helper, SelectManagerBean item) {

        helper.setText(R.id.item_name, item.t.getManagerUserName());
        helper.setText(R.id.item_position, "销售专员-" + item.t.getOrgName());
        // A preselected id also writes true back onto the bean. The flag therefore stays set even
        // if the id is later removed from the map.
        if(selectedIds.containsKey(item.t.getManagerUserId())){
            helper.setVisible(R.id.item_select,true);
            item.t.setSelect(true);
        }else {
            helper.setVisible(R.id.item_select, item.t.isSelect());
        }
    }

    /**
     * Headers and beans without pinyin are skipped. The first exact match at index i returns i - 1
     * to show its section header, or 0 if the match is at index 0. When nothing matches, the
     * method returns -1.
     */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < getItemCount(); i++) {
            ManagerOrderBean contactBean = getData().get(i).t;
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
