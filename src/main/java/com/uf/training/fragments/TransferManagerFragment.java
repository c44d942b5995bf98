/*
 * Lets the user choose one manager, either the group manager in the top row or one row of a
 * pinyin-sectioned list. The choice is posted on the RxBus and also returned as a fragment result.
 * initData takes an optional preset manager id and a request type from the arguments, and initView
 * passes the request type to the presenter. showManagerList fills the group row and the sections
 * and ticks whichever entry matches the preset id. managerId, managerName and selectedPosition are
 * shared by the tap handlers so that only one of the group row and the list rows is marked.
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
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.customview.QuickIndexBar;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.training.R;
import com.uf.training.contract.ManagerListContract;
import com.uf.training.adapters.SelectProjectManagerAdapter;
import com.uf.training.datastruts.ManagerOrderBean;
import com.uf.training.datastruts.SelectManagerBean;
import com.uf.training.event.StringPair;
import com.uf.training.presenter.impl.ManagerListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransferManagerFragment extends BaseSwipeBackFragment implements ManagerListContract.ManagerListViewer {
    private LoadingDialog progressDialog;
    private RelativeLayout groupManagerLayout;
    private TextView groupManagerText, groupTitleText, groupManagerSelect;
    private RecyclerView recyclerView;
    private QuickIndexBar quickIndexBar;
    private LinearLayoutManager layoutManager;
    private SelectProjectManagerAdapter adapter;
    private ManagerListContract.ManagerListLoader presenter;
    /**
     * Adapter position of the ticked list row, or -1 when the group manager is chosen or nothing
     * is.
     */
    private int selectedPosition = -1;
    /**
     * The current choice. managerId may be preset from the arguments, while managerName is set
     * only by a tap on a row or on the group row.
     */
    private String managerId = "", managerName = "";
    /**
     * Null when absent. It is passed to loadManagers and decides whether OK asks for confirmation.
     */
    private String requestType;
    private ManagerListBean selectedManager;

    public static TransferManagerFragment newInstance(Bundle args){
        TransferManagerFragment fragment = new TransferManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new ManagerListPresenter(this, this);
        // Each key is optional; a missing key keeps the field's default.
        if(getArguments().containsKey("managerId")){
            managerId = getArguments().getString("managerId");
        }
        if(getArguments().containsKey("requestType")){
            requestType = getArguments().getString("requestType");
        }
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setRightText(R.string.ok);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty request type skips the dialog and transfers at once.
                if(!TextUtils.isEmpty(requestType)){
                    ConfirmDialog confirmDialog = new ConfirmDialog(context);
                    // The message uses managerName as it stands at the moment of the tap.
                    confirmDialog.setMessage("是否确认将客户转交给"+managerName);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            // Dismisses the dialog before transferring, since transferCustomer
                            // pops this fragment.
                            confirmDialog.dismiss();
                            transferCustomer();
                        }
                    });
                    confirmDialog.show();
                }else {
                    transferCustomer();
                }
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

    /**
     * Publishes the choice twice: first as a StringPair on the RxBus for any subscriber, then as
     * the fragment result with the id under "type" and the name under "name". pop comes last so
     * that both are sent before the fragment leaves.
     */
    private void transferCustomer(){
        RxBus.getInstance().post(new StringPair(managerId, managerName));
        Bundle bundle = new Bundle();
        bundle.putString("type", managerId);
        bundle.putString("name", managerName);
        setFragmentResult(Activity.RESULT_OK, bundle);
        pop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_project_manager;
    }

    @Override
    protected void initView() {
        progressDialog = new LoadingDialog(context);
        // Configures the Pinyin converter with the city lexicon before managers are requested.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getActivity())));
        groupManagerLayout = (RelativeLayout) findView(R.id.group_manager);
        groupManagerText = (TextView) findView(R.id.group_manager_text);
        groupTitleText = (TextView) findView(R.id.group_title_text);
        groupManagerSelect = (TextView) findView(R.id.group_manager_select);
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
                // A letter header has a null t and picks nothing.
                if (TransferManagerFragment.this.adapter.getData().get(i).isHeader) return;
                // -1 means the group manager or nothing is marked, so the group mark is hidden as
                // a list row takes over the choice.
                if(selectedPosition == -1 ){
                    groupManagerSelect.setVisibility(View.GONE);
                }
                managerId = TransferManagerFragment.this.adapter.getData().get(i).t.getManagerUserId();
                managerName = TransferManagerFragment.this.adapter.getData().get(i).t.getManagerUserName();
                TransferManagerFragment.this.adapter.getData().get(i).t.setSelect(true);
                // Unticks the old row only when a different row was tapped; for example, row 4
                // then row 7 unticks row 4. Positions refer to the adapter's data, which this
                // screen never filters.
                if(selectedPosition != -1 && selectedPosition != i){
                    TransferManagerFragment.this.adapter.getData().get(selectedPosition).t.setSelect(false);
                }
                selectedPosition = i;
                TransferManagerFragment.this.adapter.notifyDataSetChanged();
            }
        });
        // Does nothing before a non-empty list loads. Otherwise it makes the group manager the
        // choice, unticks any list row and sets selectedPosition to -1, so the next list tap hides
        // the group mark again.
        groupManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedManager != null){
                    groupManagerSelect.setVisibility(View.VISIBLE);
                    managerId = selectedManager.getManagerUserId();
                    managerName = selectedManager.getManagerUserName();
                    if(selectedPosition != -1){
                        TransferManagerFragment.this.adapter.getData().get(selectedPosition).t.setSelect(false);
                    }
                    selectedPosition = -1;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        progressDialog.show();
        // The request type is forwarded as is, null when the argument was absent.
        presenter.loadManagers(requestType);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showManagerList(List<ManagerListBean> lists) {
        // Closes the loading dialog shown by initView before the rows are built.
        progressDialog.dismiss();
        // Records whether the preset id belongs to the group manager, so the row scan below is
        // skipped in that case.
        boolean isSelected =false;

        // The first entry is the group manager, shown above the list
        if(lists!= null && lists.size() != 0){
            selectedManager = lists.get(0);
            groupManagerText.setText(selectedManager.getManagerUserName());
            groupTitleText.setText((selectedManager.getManagerType().equals("1")? "销售专员" : "销售组长")+"-"+selectedManager.getOrgName());
            // Removes the first entry from the caller's list so the group manager is not repeated
            // in a section.
            lists.remove(selectedManager);
            // When the preset id matches the group row, that row owns the choice and no list row
            // is ticked.
            if(managerId.equals(selectedManager.getManagerUserId())){
                groupManagerSelect.setVisibility(View.VISIBLE);
                isSelected = true;
                selectedPosition = -1;
            }else {
                groupManagerSelect.setVisibility(View.GONE);
            }
        }
        List<ManagerOrderBean> orderBeanList = new ArrayList<>();
        for (ManagerListBean bean : lists) {
            ManagerOrderBean orderBean = new ManagerOrderBean(bean.getOrgId(), bean.getOrgName(), 
                    bean.getManagerUserId(), bean.getManagerUserName(), bean.getManagerType());
            orderBeanList.add(orderBean);
        }
        // Sorted by the order bean's natural ordering, so the distinct keys below come out in
        // sorted order.
        Collections.sort(orderBeanList);
        List<String> pinyinList = new ArrayList<>();
        for (ManagerOrderBean orderBean : orderBeanList) {
            if(!pinyinList.contains(orderBean.getPinyin())){
                pinyinList.add(orderBean.getPinyin());
            }
        }
        // One header per distinct pinyin key, followed by its managers
        final List<SelectManagerBean> sections = new ArrayList<>();
        // Worked example: sorted keys A, A, B give [header A, m1, m2, header B, m3].
        for (String s : pinyinList) {
            SelectManagerBean sectionHead = new SelectManagerBean(true, s);
            sections.add(sectionHead);
            for (ManagerOrderBean orderBean : orderBeanList) {
                if(s.equals(orderBean.getPinyin())){
                    SelectManagerBean sectionContent = new SelectManagerBean(new ManagerOrderBean(orderBean.getOrgId(),
                            orderBean.getOrgName(),orderBean.getManagerUserId(), orderBean.getManagerUserName(),
                            orderBean.getManagerType()));
                    sections.add(sectionContent);
                }
            }
        }
        // Otherwise ticks the first row whose id equals the preset. Sections are appended to an
        // adapter that started empty, so on the first load index i is also the adapter position
        // later taps compare against. If nothing matches, no row is ticked.
        if(!isSelected){
            for (int i = 0; i < sections.size(); i++) {
                SelectManagerBean bean = sections.get(i);
                if(bean.t != null && bean.t.getManagerUserId().equals(managerId)){
                    selectedPosition = i;
                    bean.t.setSelect(true);
                    break;
                }
            }
        }
        // Appends the rows, so section indexes and adapter positions line up on the first load.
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
                        // The scan only confirms that some row starts with the letter; the adapter
                        // supplies the scroll target, and NO_POSITION leaves the list where it is.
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
