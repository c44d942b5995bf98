/*
 * Renders a customer's sales-related sections as a list of cards, each with a header, content rows
 * and a footer: sales attributes, latest opportunity, latest visit and latest contract. The parent
 * detail fragment calls showDetail with each loaded customer bean. showDetail rebuilds the shared
 * items list from scratch and hands it to the adapter. When the user may edit, a header shows a
 * plus icon that opens a create page; content rows and "view all" footers open detail and list
 * pages. Every page is started through the parent fragment, which must be a SupportFragment.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.beanlibrary.crms.CustomerDetailBean;
import com.uf.training.R;
import com.uf.training.adapters.KeyValueAdapter;
import com.uf.training.datastruts.KeyValueBottomBean;
import com.uf.training.datastruts.KeyValueContentBean;
import com.uf.training.datastruts.KeyValueHeaderBean;
import com.uf.training.datastruts.KeyValueViewBean;
import com.uf.training.dictionary.ValueLabels;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class CustomerSaleFragment extends BaseFragment {
    private KeyValueAdapter adapter;
    /**
     * This list instance is given to the adapter in initView, and showDetail clears and refills it
     * in place.
     */
    private List<KeyValueViewBean> items = new ArrayList<>();
    private RecyclerView recyclerView;

    public static CustomerSaleFragment newInstance() {
        return new CustomerSaleFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onTitleBarReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_detail_aboutsale;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.about_sale_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));
        // The adapter exists only after initView, so showDetail must not be called before this
        // fragment's view is created.
        adapter = new KeyValueAdapter(R.layout.item_keyvalue_view, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    public void showDetail(final CustomerDetailBean detail) {
        // Clearing first stops repeated loads, such as after an edit or refresh event, from
        // stacking duplicate sections.
        items.clear();

        // 是否可以新建或编辑
        final boolean isEdit = detail.getManagerUserId().equals(UserRoleUtils.getUserId()) ||
                UserRoleUtils.getRole() == 2;

        // 销售属性
        KeyValueViewBean saleAttrBean = new KeyValueViewBean();
        // The sales attribute section always has three rows: customer type, source and manager.
        // Codes are turned into labels through ValueLabels.
        saleAttrBean.setHeaderBean(new KeyValueHeaderBean("销售属性"));
        List<KeyValueContentBean> saleAttrList = new ArrayList<>();
        saleAttrList.add(new KeyValueContentBean("客户类型："+ValueLabels.customerStatusLabel(detail.getCustomerType())));
        saleAttrList.add(new KeyValueContentBean("客户来源："+ValueLabels.sourceLabel(detail.getSource())));
        saleAttrList.add(new KeyValueContentBean("负责人："+detail.getManagerName()));
        saleAttrBean.setContentBeans(saleAttrList);
        items.add(saleAttrBean);

        // 商机
        KeyValueViewBean bussinessBean = new KeyValueViewBean();
        // The header icon id is 0 when isEdit is false, but the click listener is passed in either
        // way. The create page gets type 2 with the customer's id, name and manager name.
        bussinessBean.setHeaderBean(new KeyValueHeaderBean("商机", isEdit ? R.drawable.customer_btn_plus_blue : 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新建商机页面
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("customerId", detail.getCustomerId());
                bundle.putString("customerName", detail.getName());
                bundle.putString("managerName", detail.getManagerName());
                ((SupportFragment)getParentFragment()).start(BusinessEditFragment.newInstance(bundle));
            }
        }));
        // Content rows and the "view all" footer are added only when a recent opportunity exists;
        // otherwise the section shows its header alone. The visit and contract sections follow the
        // same rule.
        if(detail.getRecentOppty() != null) {
            final CustomerDetailBean.RecentOpptyBean recentOppty = detail.getRecentOppty();
            List<KeyValueContentBean> recentOpptyList = new ArrayList<>();
            // The first row also carries a "view details" link that opens that opportunity's
            // detail by its id.
            recentOpptyList.add(new KeyValueContentBean("商机名称："+recentOppty.getName(), "查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("opptyId", recentOppty.getOpptyId());
                    ((SupportFragment) getParentFragment()).start(OpportunityDetailFragment.newInstance(bundle));
                }
            }));
            recentOpptyList.add(new KeyValueContentBean("销售流程："+recentOppty.getProcessName()));
            recentOpptyList.add(new KeyValueContentBean("销售阶段："+recentOppty.getStageName()));
            bussinessBean.setContentBeans(recentOpptyList);
            // 查看全部的底部
            bussinessBean.setBottomBean(new KeyValueBottomBean("查看全部商机", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看全部商机页面
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", detail.getCustomerId());
                    bundle.putString("customerName", detail.getName());
                    bundle.putString("managerName", detail.getManagerName());
                    bundle.putBoolean("isEdit", isEdit);
                    ((SupportFragment) getParentFragment()).start(AllBusinessFragment.newInstance(bundle));

                }
            }));
        }
        items.add(bussinessBean);

        // 拜访
        KeyValueViewBean visitBean = new KeyValueViewBean();
        // Opens the new-visit form with the customer's id, name and manager name. No opptyId is
        // passed, so that form starts with no opportunity selected.
        visitBean.setHeaderBean(new KeyValueHeaderBean("拜访", isEdit ? R.drawable.customer_btn_plus_blue : 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新建拜访页面
                Bundle bundle = new Bundle();
                bundle.putString("customerId", detail.getCustomerId());
                bundle.putString("customerName", detail.getName());
                bundle.putString("managerName", detail.getManagerName());
                ((SupportFragment)getParentFragment()).start(AddVisitFragment.newInstance(bundle));
            }
        }));
        if(detail.getVisit() != null) {
            final CustomerDetailBean.VisitBean visit = detail.getVisit();
            List<KeyValueContentBean> visitList = new ArrayList<>();
            // The topic row links to the visit detail by visitId. The contact, plan date and
            // remark rows show the bean's values as given.
            visitList.add(new KeyValueContentBean("拜访主题："+visit.getTopic(), "查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("visitId", visit.getVisitId());
                    ((SupportFragment) getParentFragment()).start(VisitDetailFragment.newInstance(bundle));
                }
            }));
            visitList.add(new KeyValueContentBean("联系人："+visit.getContactName()));
            visitList.add(new KeyValueContentBean("计划日期："+visit.getPlanDate()));
            visitList.add(new KeyValueContentBean("备注："+visit.getRemark()));
            visitBean.setContentBeans(visitList);
            // 查看全部的底部
            visitBean.setBottomBean(new KeyValueBottomBean("查看全部拜访", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看全部拜访页面
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", detail.getCustomerId());
                    bundle.putBoolean("isEdit", isEdit);
                    ((SupportFragment) getParentFragment()).start(AllVisitFragment.newInstance(bundle));
                }
            }));
        }
        items.add(visitBean);

        // 合同
        KeyValueViewBean contractBean = new KeyValueViewBean();
        // The contract create page receives only the customer's id and name.
        contractBean.setHeaderBean(new KeyValueHeaderBean("合同", isEdit ? R.drawable.customer_btn_plus_blue : 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新建合同页面
                Bundle bundle = new Bundle();
                bundle.putString("customerId", detail.getCustomerId());
                bundle.putString("customerName", detail.getName());
                ((SupportFragment)getParentFragment()).start(ContractAddFragment.newInstance(bundle));
            }
        }));
        if(detail.getContract() != null) {
            final CustomerDetailBean.ContractBean contract = detail.getContract();
            List<KeyValueContentBean> contractList = new ArrayList<>();
            // The product row links to the contract detail page for this contract's id.
            contractList.add(new KeyValueContentBean("产品名称："+contract.getProductName(), "查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("contractId", contract.getContractId());
                    ((SupportFragment) getParentFragment()).start(ContractDetailDataSource.newInstance(bundle));
                }
            }));
            // The fee is shown with the yuan unit appended.
            contractList.add(new KeyValueContentBean("金额："+contract.getFee()+"元"));
            contractList.add(new KeyValueContentBean("场馆："+contract.getSiteName()));
            contractList.add(new KeyValueContentBean("签订日期："+contract.getSignDate()));
            contractBean.setContentBeans(contractList);
            // 查看全部的底部
            contractBean.setBottomBean(new KeyValueBottomBean("查看全部合同", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看全部合同页面
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", detail.getCustomerId());
                    bundle.putBoolean("isEdit", isEdit);
                    ((SupportFragment) getParentFragment()).start(AllContractFragment.newInstance(bundle));
                }
            }));
        }
        // The order of the adds sets the display order: attributes, opportunity, visit, contract.
        items.add(contractBean);

        // The same list instance is handed back to the adapter, and the whole list is then
        // redrawn.
        adapter.setNewData(items);
        adapter.notifyDataSetChanged();
    }
}
