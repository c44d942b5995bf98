/*
 * Lets the user tick any number of managers and returns the picks as a JSON map from manager user
 * id to name. The caller's earlier picks arrive in the "selected" argument and seed
 * selectedManagers in initData. initView wires the taps and asks the presenter for managers.
 * showManagerList puts the first manager in a separate group row and the rest in pinyin-keyed
 * sections. Taps on the group row and on list rows add or remove ids in the same map. The OK
 * action serialises that map as "data" before popping, and the back action pops without setting a
 * result.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.customview.QuickIndexBar;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.R;
import com.uf.training.contract.ManagerListContract;
import com.uf.training.adapters.SelectProjectManagerAdapter;
import com.uf.training.datastruts.ManagerOrderBean;
import com.uf.training.datastruts.SelectManagerBean;
import com.uf.training.presenter.impl.ManagerListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MultiManagerSelectFragment extends BaseSwipeBackFragment implements ManagerListContract.ManagerListViewer {
    private RelativeLayout groupManagerLayout;
    private TextView groupManagerText, groupTitleText, groupManagerSelect;
    private RecyclerView recyclerView;
    private QuickIndexBar quickIndexBar;
    private LinearLayoutManager layoutManager;
    private SelectProjectManagerAdapter adapter;
    private ManagerListContract.ManagerListLoader presenter;
    private String selectedUserId = "", selectedUserName = "";
    /**
     * Chosen managers keyed by user id, with the user name as value. Keying by id collapses a
     * repeated pick to one entry. The same map is seeded from the arguments and sent back as the
     * result.
     */
    private HashMap<String, String> selectedManagers = new HashMap<>();
    /**
     * First manager of the loaded list, shown in the group row; it stays null until a non-empty
     * list arrives.
     */
    private ManagerListBean selectedManager;

    public static MultiManagerSelectFragment newInstance(Bundle args){
        MultiManagerSelectFragment fragment = new MultiManagerSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new ManagerListPresenter(this, this);
        // Arguments must be set, as newInstance does. A missing or empty "selected" string leaves
        // the map empty. The JSON must be an object of string to string; for example
        // {"u7":"name7"} seeds one pick.
        String selectedJson = getArguments().getString("selected");
        if(!TextUtils.isEmpty(selectedJson)){
            HashMap<String, String> tmpSelectedManagers = new Gson().fromJson(selectedJson, new TypeToken<HashMap<String, String>>(){}.getType());
            selectedManagers.putAll(tmpSelectedManagers);
        }

    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setRightText(R.string.ok);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Serialises the map as it stands, so with nothing picked the result is the JSON
                // {} rather than no result at all.
                bundle.putString("data",new Gson().toJson(selectedManagers));
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
            }
        });
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        titleBar.setTitleMainText("负责人");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_project_manager;
    }

    @Override
    protected void initView() {
        // Configures the Pinyin converter with the city lexicon before the manager list is
        // requested at the end of this method.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getActivity())));
        groupManagerLayout = (RelativeLayout) findView(R.id.group_manager);
        groupManagerText = (TextView) findView(R.id.group_manager_text);
        groupTitleText = (TextView) findView(R.id.group_title_text);
        groupManagerSelect = (TextView) findView(R.id.group_manager_select);
        // Starts hidden so the group manager counts as unpicked until showManagerList finds its id
        // among the seeded picks.
        groupManagerSelect.setVisibility(View.GONE);
        quickIndexBar = (QuickIndexBar) findView(R.id.qib);
        recyclerView = (RecyclerView) findView(R.id.manager_recycler);
        layoutManager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectProjectManagerAdapter(R.layout.item_select_manager,
                R.layout.item_select_manager_header, new ArrayList<SelectManagerBean>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                SelectManagerBean bean = MultiManagerSelectFragment.this.adapter.getItem(i);
                // A letter header has a null t and toggles nothing.
                if (bean.isHeader) return;
                // Flips the row's own flag and the map together so the two stay in step; for
                // example, tapping a ticked row removes its id and unticks it.
                if(bean.t.isSelect()){
                    MultiManagerSelectFragment.this.selectedManagers.remove(bean.t.getManagerUserId());
                    bean.t.setSelect(false);
                }else {
                    MultiManagerSelectFragment.this.selectedManagers.put(bean.t.getManagerUserId(), bean.t.getManagerUserName());
                    bean.t.setSelect(true);
                }
                // Redraws all rows so the changed tick is shown.
                MultiManagerSelectFragment.this.adapter.notifyDataSetChanged();
            }
        });
        groupManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mark's visibility is the group manager's selected state. Before the list
                // loads, or when it came empty, there is no group manager and a tap does nothing.
                if (selectedManager == null) return;
                if(groupManagerSelect.getVisibility() == View.GONE){
                    groupManagerSelect.setVisibility(View.VISIBLE);
                    selectedManagers.put(selectedManager.getManagerUserId(), selectedManager.getManagerUserName());
                }else if(groupManagerSelect.getVisibility() == View.VISIBLE){
                    groupManagerSelect.setVisibility(View.GONE);
                    selectedManagers.remove(selectedManager.getManagerUserId());
                }
            }
        });
        // Called last, after the adapter and both click listeners exist, so rows that reach
        // showManagerList have somewhere to go.
        presenter.loadManagers("");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showManagerList(List<ManagerListBean> lists) {

        // The first entry is the group manager, shown above the list
        if(lists!= null && lists.size() != 0){
            selectedManager = lists.get(0);
            selectedUserId = selectedManager.getManagerUserId();
            selectedUserName = selectedManager.getManagerUserName();
            groupManagerText.setText(selectedManager.getManagerUserName());
            groupTitleText.setText((selectedManager.getManagerType().equals("1")? "销售专员" : "销售组长")+"-"+selectedManager.getOrgName());
            // Removes the first entry from the caller's own list so the group manager is not
            // repeated in a section. remove(Object) drops the first equal element, and index 0 is
            // that element.
            lists.remove(selectedManager);
            // Shows the mark again when the caller had already picked the group manager.
            if(selectedManagers.containsKey(selectedUserId)){
                groupManagerSelect.setVisibility(View.VISIBLE);
            }
        }
        List<ManagerOrderBean> orderBeanList = new ArrayList<>();
        // Copies each remaining manager into an order bean, and Collections.sort below orders
        // those beans by their natural ordering.
        for (ManagerListBean bean : lists) {
            ManagerOrderBean orderBean = new ManagerOrderBean(bean.getOrgId(), bean.getOrgName(),
                    bean.getManagerUserId(), bean.getManagerUserName(), bean.getManagerType());
            orderBeanList.add(orderBean);
        }
        Collections.sort(orderBeanList);
        // Because the list is already sorted, distinct keys are collected once each in sorted
        // order. The contains check makes this quadratic in the number of managers.
        List<String> pinyinList = new ArrayList<>();
        for (ManagerOrderBean orderBean : orderBeanList) {
            if(!pinyinList.contains(orderBean.getPinyin())){
                pinyinList.add(orderBean.getPinyin());
            }
        }
        // One header per distinct pinyin key, followed by its managers
        final List<SelectManagerBean> sections = new ArrayList<>();
        // Worked example: sorted keys A, A, B give pinyinList [A, B] and sections [header A, m1,
        // m2, header B, m3].
        for (String s : pinyinList) {
            SelectManagerBean sectionHead = new SelectManagerBean(true, s);
            sections.add(sectionHead);
            for (ManagerOrderBean orderBean : orderBeanList) {
                if(s.equals(orderBean.getPinyin())){
                    // Each row gets a fresh order bean copy, so select flags set on rows do not
                    // touch orderBeanList.
                    SelectManagerBean sectionContent = new SelectManagerBean(new ManagerOrderBean(orderBean.getOrgId(),
                            orderBean.getOrgName(),orderBean.getManagerUserId(), orderBean.getManagerUserName(),
                            orderBean.getManagerType()));
                    sections.add(sectionContent);
                }
            }
        }
        // Gives the adapter the picks before the rows are added and redrawn.
        adapter.setSelectedIds(selectedManagers);
        // addData appends to an adapter that was built empty, so on the first load section index i
        // is also adapter position i.
        adapter.addData(sections);
        adapter.notifyDataSetChanged();
        quickIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Scroll to the first entry whose pinyin starts with the touched letter
                for (int i = 0; i < sections.size(); i++) {
                    ManagerOrderBean tmp = sections.get(i).t;
                    if (tmp != null && tmp.getPinyin() != null &&
                            letter.equals(tmp.getPinyin().charAt(0) + "")) {
                        // The scan only confirms that some row starts with the touched letter; the
                        // scroll target comes from the adapter. For example, touching B with no B
                        // rows leaves the list where it is.
                        int position = adapter.getPositionForLetter(tmp.getPinyin().charAt(0));
                        if (position != RecyclerView.NO_POSITION) {
                            layoutManager.scrollToPositionWithOffset(position, 0);

                        }
                        // Stops at the first match, so each touch scrolls at most once.
                        break;
                    }
                }
            }

            @Override
            public void onLetterChangeFinished() {

            }
        });
    }
}
