/*
 * Lets the user pick one customer from a pinyin-sectioned list, optionally narrowed by a name
 * search in the title bar, and returns its id, name and manager name. initView shows a loading
 * dialog and asks the presenter for customers. showCustomers or showError then closes the dialog.
 * showCustomers builds header and customer rows and keeps them in allCustomers. The search watcher
 * swaps the adapter between allCustomers and filtered lists that reuse the same row beans. The tap
 * handler ticks one row at a time by its index in allCustomers, and the three selected fields feed
 * the OK action's result bundle.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.customview.QuickIndexBar;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.CustomerBean;
import com.uf.training.R;
import com.uf.training.adapters.SelectCustomerAdapter;
import com.uf.training.callback.CustomerListCallback;
import com.uf.training.datastruts.CustomerOrderBean;
import com.uf.training.datastruts.SelectCustomerBean;
import com.uf.training.presenter.CustomerListView;
import com.uf.training.presenter.impl.CustomerListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCustomerFragment extends BaseSwipeBackFragment implements CustomerListCallback {
    private LoadingDialog progressDialog;
    private CustomerListView presenter;
    private RecyclerView recyclerView;
    private QuickIndexBar quickIndexBar;
    private LinearLayoutManager layoutManager;
    private SelectCustomerAdapter adapter;
    /**
     * Index in allCustomers of the ticked row, or -1 when none is ticked; the filtered lists hold
     * the same beans, so it stays valid while a search is shown.
     */
    private int selectedPosition = -1;
    /**
     * These three fields are preset to the first customer of the loaded list and overwritten on
     * each tap. They stay empty if the list is empty or never arrives.
     */
    private String selectedCustomerId = "";
    private String selectedCustomerName = "";
    private String selectedManagerName = "";

    public static SelectCustomerFragment newInstance(){
        return  new SelectCustomerFragment();
    }
    /**
     * Full sectioned list, headers included. It is replaced wholesale when customers load, and
     * every search filters from it.
     */
    private List<SelectCustomerBean> allCustomers = new ArrayList<>();
    @Override
    protected void initData() {
        presenter = new CustomerListPresenter(this, this);
        initWindow();
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setRightText(R.string.ok);
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The customer id travels under the key "type". With no tap it is the first loaded
                // customer's id, or empty.
                bundle.putString("type", selectedCustomerId);
                bundle.putString("name", selectedCustomerName);
                bundle.putString("manager", selectedManagerName);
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
        // The search box is inflated on its own and placed in the title bar's centre, not in the
        // fragment layout.
        View headerView = LayoutInflater.from(getHostContext()).inflate(R.layout.common_search_crm_header, null);
        EditText searchText = (EditText) headerView.findViewById(R.id.search_text);
        searchText.setHint(R.string.search_customer);
        titleBar.addCenterAction(titleBar.new ViewAction(headerView), 0);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = searchText.getText().toString();
                // Blank or whitespace-only text restores the full list with its headers; for
                // example, typing two spaces shows everything.
                if(content.trim().length() == 0){
                    adapter.setNewData(allCustomers);
                    adapter.notifyDataSetChanged();
                }else {
                    // Filters on the untrimmed text, so a leading space must also appear in a name
                    // for that name to match.
                    filterCustomers(content);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Keeps only customer rows, dropping headers, whose name contains the text as an exact,
     * case-sensitive substring; for example, "cme" matches "Acme Ltd" but "ACME" does not. The
     * kept rows are the very beans held in allCustomers, so ticks made while filtered also show in
     * the full list. Before customers load, allCustomers is empty and every search shows nothing.
     */
    private void filterCustomers(String content) {
        List<SelectCustomerBean> data = allCustomers;
        List<SelectCustomerBean> result = new ArrayList<>();
        for (SelectCustomerBean selectCustomerBean : data) {
            if(!selectCustomerBean.isHeader){
                if(selectCustomerBean.t.getName().contains(content)){
                    result.add(selectCustomerBean);
                }
            }
        }
        adapter.setNewData(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_customer;
    }

    @Override
    protected void initView() {
        // Built here so that showCustomers or showError can later dismiss it.
        progressDialog = new LoadingDialog(context);
        // Configures the Pinyin converter with the city lexicon before customers are requested.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getActivity())));
        quickIndexBar = (QuickIndexBar) findView(R.id.qib);
        recyclerView = (RecyclerView) findView(R.id.customer_recycler);
        layoutManager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectCustomerAdapter(R.layout.item_select_customer,
                R.layout.item_select_manager_header, new ArrayList<SelectCustomerBean>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A letter header holds no customer and picks nothing.
                if (SelectCustomerFragment.this.adapter.getData().get(i).isHeader) return;
                // The selected fields follow the last tapped row, whichever list is showing.
                selectedCustomerId = SelectCustomerFragment.this.adapter.getData().get(i).t.getCustomerId();
                selectedCustomerName = SelectCustomerFragment.this.adapter.getData().get(i).t.getName();
                selectedManagerName = SelectCustomerFragment.this.adapter.getData().get(i).t.getManagerName();
                SelectCustomerFragment.this.adapter.getData().get(i).t.setSelect(true);
                // Converts the tapped row's position in the shown list to its index in
                // allCustomers, so a filtered position is never stored.
                int index = allCustomers.indexOf(SelectCustomerFragment.this.adapter.getData().get(i));
                // Unticks the old row only when a different row was tapped; tapping the ticked row
                // again keeps it ticked. For example, tick index 3 and then 5: row 3 is unticked
                // and selectedPosition becomes 5.
                if(selectedPosition != -1 && selectedPosition != index){
                    allCustomers.get(selectedPosition).t.setSelect(false);
                }
                selectedPosition = index;
                SelectCustomerFragment.this.adapter.notifyDataSetChanged();
            }
        });
        // Shown before the request; it stays up until showCustomers or showError closes it.
        progressDialog.show();
        presenter.loadCustomers();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showCustomers(List<CustomerBean> lists) {
        // Closes the dialog first, so it also goes away for null and empty lists.
        progressDialog.dismiss();
        if(lists!= null && lists.size() != 0){
            // Presets the result to the first customer in server order, not sorted order, without
            // ticking any row. Pressing OK without a tap returns this customer.
            selectedCustomerId = lists.get(0).getCustomerId();
            selectedCustomerName = lists.get(0).getName();
            selectedManagerName = lists.get(0).getManagerName();
        }
        List<CustomerOrderBean> orderBeanList = new ArrayList<>();
        // A null list shows no rows.
        if (lists == null) return;
        for (CustomerBean bean : lists) {
            CustomerOrderBean orderBean = new CustomerOrderBean(bean.getCustomerId(), bean.getCustomerType(),
                    bean.getName(), bean.getContactName(), bean.getArea(), bean.getRecentOppty(), bean.getManagerName());
            orderBeanList.add(orderBean);
        }
        // Sorted by the order bean's natural ordering, so the distinct keys below come out in
        // sorted order, each once.
        Collections.sort(orderBeanList);
        List<String> pinyinList = new ArrayList<>();
        for (CustomerOrderBean orderBean : orderBeanList) {
            if(!pinyinList.contains(orderBean.getPinyin())){
                pinyinList.add(orderBean.getPinyin());
            }
        }
        // One header per distinct pinyin key, followed by its customers
        List<SelectCustomerBean> sections = new ArrayList<>();
        // Headers and rows are interleaved; for example, keys A, A, B give [header A, c1, c2,
        // header B, c3].
        for (String s : pinyinList) {
            SelectCustomerBean sectionHead = new SelectCustomerBean(true, s);
            sections.add(sectionHead);
            for (CustomerOrderBean orderBean : orderBeanList) {
                if(s.equals(orderBean.getPinyin())){
                    SelectCustomerBean sectionContent = new SelectCustomerBean(new CustomerOrderBean(orderBean.getCustomerId(),
                            orderBean.getCustomerType(),orderBean.getName(), orderBean.getContactName(), 
                            orderBean.getArea(), orderBean.getRecentOppty(), orderBean.getManagerName()));
                    sections.add(sectionContent);
                }
            }
        }
        // allCustomers now points at this list. addData appends it to the empty adapter, so index
        // i matches adapter position i until a search swaps the data.
        this.allCustomers = sections;
        adapter.addData(sections);
        adapter.notifyDataSetChanged();
        // Scans sections, the full list, even while a filtered list is shown. The scroll position
        // comes from the adapter's getPositionForLetter.
        quickIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Scroll to the first entry whose pinyin starts with the touched letter
                for (int i = 0; i < sections.size(); i++) {
                    CustomerOrderBean tmp = sections.get(i).t;
                    if (tmp != null && tmp.getPinyin() != null &&
                            letter.equals(tmp.getPinyin().charAt(0) + "")) {
                        int position = adapter.getPositionForLetter(tmp.getPinyin().charAt(0));
                        if (position != RecyclerView.NO_POSITION) {
                            layoutManager.scrollToPositionWithOffset(position, 0);

                        }
                        // Only the first match is used, so a touch scrolls at most once; a letter
                        // with no rows leaves the list where it is.
                        break;
                    }
                }
            }

            @Override
            public void onLetterChangeFinished() {

            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        // Closes the dialog left open by initView, then shows the message as a toast.
        progressDialog.dismiss();
        ToastUtils.show(context, errorMsg);
    }
}
