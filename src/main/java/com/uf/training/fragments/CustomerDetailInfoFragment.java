/*
 * Shows one customer's details as a vertical list of titled key/value sections built from a
 * CustomerDetailBean. initView creates the RecyclerView and a KeyValueAdapter that is backed by
 * the viewBeans field. Each call to showCustomerDetail then rebuilds that list and refreshes the
 * adapter. The add and "manage all" buttons in the contact and growth-record sections open new
 * screens on the parent fragment's stack, passing the customer id and name in a Bundle.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class CustomerDetailInfoFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Backing list shared with keyValueAdapter; showCustomerDetail clears and refills it in place,
     * one entry per section.
     */
    private List<KeyValueViewBean> viewBeans = new ArrayList<>(); // 列表项目数据
    KeyValueAdapter keyValueAdapter; // 列表数据适配器

    public static CustomerDetailInfoFragment newInstance() {
        CustomerDetailInfoFragment fragment = new CustomerDetailInfoFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_detail_info;
    }

    @Override
    protected void onTitleBarReady() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // The adapter is created here over the still-empty viewBeans, so showCustomerDetail must
        // not run before initView, or keyValueAdapter is null.
        recyclerView = (RecyclerView) findView(R.id.detail_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));

        // The final 0 is the divider's extra spacing argument; the list fragment passes 20 for the
        // same parameter.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_height_bg, 0));

        keyValueAdapter = new KeyValueAdapter(R.layout.item_keyvalue_view, viewBeans);
        recyclerView.setAdapter(keyValueAdapter);
    }

    /**
     * 显示学员详情
     *
     * @param detail 学员详情对象
     */
    public void showCustomerDetail(CustomerDetailBean detail) {
        // Clearing first keeps repeated calls from stacking duplicate sections on top of the
        // previous customer's.
        viewBeans.clear();
        // 如果不是本人不允许编辑
        boolean isEdit = detail.getManagerUserId().equals(UserRoleUtils.getUserId());

        /**
         * 基本信息
         */
        KeyValueViewBean keyValueViewBean = new KeyValueViewBean();

        // A header built with only a title has no action icon, which suits read-only sections such
        // as this one and the region and system sections.
        keyValueViewBean.setHeaderBean(new KeyValueHeaderBean("基本信息"));

        List<KeyValueContentBean> contents = new ArrayList<>();
        contents.add(new KeyValueContentBean("学员姓名：" + detail.getName()));
        contents.add(new KeyValueContentBean("性别：" + ValueLabels.genderLabel(detail.getSex())));

        // 计算年龄
        if (!TextUtils.isEmpty(detail.getBirthDay())) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date birthDay = formatter.parse(detail.getBirthDay());

                Date currentDate = new Date(System.currentTimeMillis());

                // Age is the difference of calendar years only, so month and day are ignored: a
                // birth late in one year shows as 1 early in the next year.
                int years = currentDate.getYear() - birthDay.getYear();
                contents.add(new KeyValueContentBean("年龄：" + years
                        + "岁"));
            } catch (Exception e) {
                // A string that does not match yyyy-MM-dd throws here; the exception is only
                // printed and the section continues without an age line.
                e.printStackTrace();
            }
        }

        contents.add(new KeyValueContentBean("出生日期：" + detail.getBirthDay()));
        contents.add(new KeyValueContentBean("证件类型：" + ValueLabels.idCardLabel(detail.getCardType())));
        contents.add(new KeyValueContentBean("证件号码:" + detail.getCardNo()));
        keyValueViewBean.setContentBeans(contents);
        viewBeans.add(keyValueViewBean);

        /**
         * 联系人信息
         */
        keyValueViewBean = new KeyValueViewBean();
        // The plus icon is shown only when the signed-in user manages this customer (isEdit); with
        // 0 no icon is drawn, though the click listener is still attached.
        keyValueViewBean.setHeaderBean(new KeyValueHeaderBean("联系人信息", isEdit ? R.drawable.customer_btn_plus_blue : 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("customerId", detail.getCustomerId());
                bundle.putString("customerName", detail.getName());

                // Navigation goes through the parent fragment, which must be a SupportFragment;
                // this fragment is hosted as a child, and the new screen is pushed on the parent's
                // stack.
                SupportFragment parentFragment =
                        (SupportFragment) CustomerDetailInfoFragment.this.getParentFragment();
                parentFragment.start(CreateContactFragment.newInstance(bundle));
            }
        }));

        // With no contact the section keeps its header and the manage-all footer but has no
        // content rows.
        if (detail.getContact() != null) {
            CustomerDetailBean.ContactBean contact = detail.getContact();
            contents = new ArrayList<KeyValueContentBean>();

            contents.add(new KeyValueContentBean("联系人姓名：" + contact.getName()));
            contents.add(new KeyValueContentBean("与学员关系：" + contact.getRelation()));
            contents.add(new KeyValueContentBean("电话：" + contact.getPhone()));
            contents.add(new KeyValueContentBean("微信号：" + contact.getWechat()));
            contents.add(new KeyValueContentBean("备注:" + contact.getRemark()));
            keyValueViewBean.setContentBeans(contents);

        }

        // The footer is added whether or not a contact exists, and it forwards isEdit so the
        // contact list screen can apply the same edit rule.
        keyValueViewBean.setBottomBean(new KeyValueBottomBean("管理全部联系人", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("customerId", detail.getCustomerId());
                bundle.putString("customerName", detail.getName());
                bundle.putBoolean("isEdit", isEdit);

                SupportFragment parentFragment =
                        (SupportFragment) CustomerDetailInfoFragment.this.getParentFragment();
                parentFragment.start(AllLinkManFragment.newInstance(bundle));
            }
        }));
        viewBeans.add(keyValueViewBean);

        /**
         * 地区信息
         */
        keyValueViewBean = new KeyValueViewBean();
        keyValueViewBean.setHeaderBean(new KeyValueHeaderBean("地区信息"));

        contents = new ArrayList<KeyValueContentBean>();
        // The three region names are joined with no separator between them.
        contents.add(new KeyValueContentBean("地区：" + detail.getPname() + detail.getCname() + detail.getDname()));
        contents.add(new KeyValueContentBean("详细地址：" + detail.getAddress()));
        contents.add(new KeyValueContentBean("学校：" + detail.getSchool()));

        keyValueViewBean.setContentBeans(contents);
        viewBeans.add(keyValueViewBean);

        /**
         * 成长记录
         */
        keyValueViewBean = new KeyValueViewBean();
        keyValueViewBean.setHeaderBean(new KeyValueHeaderBean("成长记录", isEdit ? R.drawable.customer_btn_plus_blue : 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("customerId", detail.getCustomerId());
                bundle.putString("customerName", detail.getName());

                SupportFragment parentFragment =
                        (SupportFragment) CustomerDetailInfoFragment.this.getParentFragment();
                parentFragment.start(GrowthRecordFragment.newInstance(bundle));
            }
        }));
        // Unlike the contact section, the manage-all footer here exists only when a growth record
        // is present; with none, the section shows just its header.
        if (detail.getGrowthRecord() != null) {
            CustomerDetailBean.GrowthRecordBean growthRecord = detail.getGrowthRecord();
            contents = new ArrayList<KeyValueContentBean>();

            contents.add(new KeyValueContentBean("记录日期：" + growthRecord.getRecordDate()));
            // Height and weight are written in as returned, with the units cm and kg added after
            // each.
            contents.add(new KeyValueContentBean("身高/体重：" + growthRecord.getHeight() + "cm/" + growthRecord.getWeight() + "kg"));
            contents.add(new KeyValueContentBean("性格信息：" + ValueLabels.formatCharacters(growthRecord.getCharacter())));
            contents.add(new KeyValueContentBean("需求信息：" + ValueLabels.formatNeeds(growthRecord.getNeeds())));
            contents.add(new KeyValueContentBean("备注:" + growthRecord.getRemark()));
            keyValueViewBean.setContentBeans(contents);

            keyValueViewBean.setBottomBean(new KeyValueBottomBean("管理全部成长记录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", detail.getCustomerId());
                    bundle.putString("customerName", detail.getName());
                    bundle.putBoolean("isEdit", isEdit);
                    SupportFragment parentFragment =
                            (SupportFragment) CustomerDetailInfoFragment.this.getParentFragment();
                    parentFragment.start(AllGrowthRecordFragment.newInstance(bundle));
                }
            }));
        }

        viewBeans.add(keyValueViewBean);

        /**
         * 系统信息
         */
        keyValueViewBean = new KeyValueViewBean();
        keyValueViewBean.setHeaderBean(new KeyValueHeaderBean("系统信息"));
        contents = new ArrayList<KeyValueContentBean>();

        contents.add(new KeyValueContentBean("创建时间：" + detail.getCreateDate()));
        contents.add(new KeyValueContentBean("创建人：" + detail.getCreateUserName()));

        keyValueViewBean.setContentBeans(contents);
        viewBeans.add(keyValueViewBean);

        // The list passed to the adapter is the same viewBeans it was built over;
        // notifyDataSetChanged then redraws all sections.
        keyValueAdapter.setNewData(viewBeans);
        keyValueAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {

    }
}
