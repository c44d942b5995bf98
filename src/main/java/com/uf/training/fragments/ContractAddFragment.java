/*
 * Builds and submits a new-contract form shown as a RecyclerView of form rows, many of them
 * addressed by fixed adapter positions. The presenter supplies the rows through showFormItems,
 * which creates the adapter and wires its callbacks, and later fills dropdowns, the manager row
 * and the result of a submit. Choosing a product rebuilds a variable block of class-time rows, and
 * sometimes an add button, just above the last two rows. classTimeItems and addSchoolPosition
 * track that block so it can be grown, shrunk or cleared. submit validates the collected values,
 * joins every class time into one comma-separated buffer and hands both to the presenter.
 */
package com.uf.training.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.HackyViewPager;
import com.uf.basiclibrary.customview.PhotoPickDialog;
import com.uf.basiclibrary.customview.PinchImageView;
import com.uf.basiclibrary.customview.listener.TabSelectListener;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.ManagerListBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.callback.DoubleActionCallback;
import com.uf.form.callback.DropdownValidator;
import com.uf.form.callback.IndexCallback;
import com.uf.form.callback.ItemSelectCallback;
import com.uf.form.callback.TextCallback;
import com.uf.training.R;
import com.uf.training.contract.ProductContract;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.event.ContactRefreshEvent;
import com.uf.training.event.DetailRefreshEvent;
import com.uf.training.presenter.impl.ContractAddPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * description : 新建合同
 */

public class ContractAddFragment extends BaseFragment implements ProductContract.ProductViewer {
    private RecyclerView recyclerView;
    private ProductContract.ProductLoader presenter;
    private String customerId;
    private String customerName;
    private FormAddAdapter adapter;
    /**
     * Not read anywhere in this class; the photo limit comes from maxPhotos.
     */
    private final int maxCount = 15;
    private LoadingDialog loadingDialog;
    /**
     * Upper bound on contract photos; pickImage only requests the remaining slots.
     */
    private int maxPhotos = 5;//最多图片
    /**
     * Rebuilt on each submit, then passed to the presenter along with the form values.
     */
    private StringBuffer classTimes;
    /**
     * Adapter position of the add-class-time button row, or -1 while no such row is shown.
     */
    private int addSchoolPosition=-1;//移除添加排课按钮的位置
    /**
     * Keys are adapter positions of the extra class-time rows and values are their form keys
     * ("classTime" + position). A TreeMap keeps the keys sorted, so the rows can be removed from
     * the highest position down and the last one found with lastKey.
     */
    private TreeMap<Integer,String> classTimeItems =new TreeMap<>();//上课时间按钮的位置和Hint合集

    public static ContractAddFragment newInstance() {
        return newInstance(new Bundle());
    }

    public static ContractAddFragment newInstance(Bundle bundle) {
        ContractAddFragment fragment = new ContractAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new ContractAddPresenter(this, this);
        // Both arguments are optional; initView prefills the customer row only when both are
        // non-empty.
        customerId = getArguments().getString("customerId");
        customerName = getArguments().getString("customerName");
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
        titleBar.setTitleMainText("新建合同").setTitleMainTextColor(ContextCompat.getColor(context, R.color.common_title));
        titleBar.setLeftText("取消").setLeftTextColor(ContextCompat.getColor(context, R.color.common_cancle));
        titleBar.setRightText("确定").setRightTextColor(ContextCompat.getColor(context, R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog =new ConfirmDialog(context);
                dialog.setMessage("是否放弃新建?");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        dialog.dismiss();
                        pop();
                    }
                });
                dialog.show();
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(context);
        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F))); // 分割线

        // adapter is assigned only in showFormItems, so the customer prefill below depends on the
        // form rows having been delivered by this point.
        presenter.showLoading();
        presenter.showEmptyList();
        presenter.showError("");
        if (!TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(customerName)) {
            // Row 2 is the customer row: its tag carries the id and its default value the shown
            // name.
            adapter.getData().get(2).setTag(customerId);
            adapter.getData().get(2).setDefaultValue(customerName);
            adapter.notifyItemChanged(2);
        }

    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void showFormItems(List<FormMultipleItem> formItems) {
        // Every call replaces the adapter, so the listeners below must be set again each time.
        adapter = new FormAddAdapter(context, formItems,getFragmentManager());
        recyclerView.setAdapter(adapter);
        //选择图片监听
        adapter.setChooseImgListener(new IndexCallback() {
            @Override
            public void onClear() {
                pickImage();
            }

            @Override
            public void onSelect(int index) {
                showImagePreview(index);
            }

            @Override
            public void onRemove(int index) {

            }
        });

        //下拉框选中监听
        adapter.setDropdownListener(new ItemSelectCallback() {
            @Override
            public void onItemSelected(String title, BottomItem item) {
                // Only the product dropdown reshapes the form; other dropdowns need no extra
                // handling here.
                if (title.equals("productId")){
                    // The add button sits below every class-time row, so removing it first leaves
                    // their tracked positions unchanged.
                    if (addSchoolPosition!=-1){
                        adapter.getData().remove(addSchoolPosition);
                        addSchoolPosition=-1;
                    }
                    // 从后往前移除，避免前面的移除改变后面的位置
                    Iterator<Integer> iterator = classTimeItems.descendingKeySet().iterator();
                    while (iterator.hasNext()){
                        int position=iterator.next();
                        iterator.remove();
                        adapter.getData().remove(position);
                    }
                    presenter.showMessage(item.getValue());
                    // Row 4 shows the chosen product's subtitle.
                    adapter.getItem(4).setDefaultValue(item.getSubtitle());
                    adapter.notifyItemChanged(4);
                    // Product key "1" adds no class-time row, "2" adds exactly one, and any other
                    // key adds one row plus an add button that can create more.
                    if (!item.getKey().equals("1")){
                        if (item.getKey().equals("2")){
                            // getItemCount()-2 inserts above the last two rows. With 14 rows the
                            // new row lands at 12 under key "classTime12", and the old rows 12 and
                            // 13 move to 14 and 15 once the button also goes in at 13.
                            int position =adapter.getItemCount()-2;
                            classTimeItems.put(position,"classTime"+position);
                            adapter.addData(position,new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME,"classTime"+position).setName("上课时间").setHint("请选择").setItemMust(true));
                        }else {
                            int position =adapter.getItemCount()-2;
                            classTimeItems.put(position,"classTime"+position);
                            addSchoolPosition=position+1;
                            adapter.addData(position,new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME,"classTime"+position).setName("上课时间").setHint("请选择").setItemMust(true));
                            adapter.addData(position+1,new FormMultipleItem(FormMultipleItem.ADD_SCHOOLTIME,"addSchool"));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });


        //排课点监听
        adapter.setSchoolTimeListener(new DoubleActionCallback() {
            @Override
            public void onConfirm() {
                // Caps the extra class-time rows at six.
                if (classTimeItems.size()<6){
                    // The add button sits at getItemCount()-3, with the two fixed trailing rows
                    // after it. Inserting at that position pushes the button down one, which is
                    // why addSchoolPosition becomes position+1.
                    int position =adapter.getItemCount()-3;
                    classTimeItems.put(position,"classTime"+position);
                    adapter.addData(position,new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME,"classTime"+position).setName("上课时间").setHint("请选择").setItemMust(true));
                    addSchoolPosition=position+1;
                }

            }

            @Override
            public void onCancel() {
                // Keeps at least one class-time row. Only the row with the highest index is
                // removed, so no other tracked index shifts; the add button below it moves up one.
                if (classTimeItems.size()>1){
                    int key=classTimeItems.lastKey();
                    adapter.remove(key);
                    classTimeItems.remove(key);
                    addSchoolPosition--;
                }
            }
        });

        //二级下拉修改监听
        adapter.setDropdownSecondListener(new DropdownValidator() {
            @Override
            public String validate(String title, int position) {
                // Blocks the venue dropdown with a message until a product is chosen; returning
                // null lets the dropdown open.
                if (title.equals("siteId")){
                    if (TextUtils.isEmpty((String)adapter.collectValues().get("productId"))){
                        return "请先选择产品";
                    }
                    return null;
                }else {

                    return null;
                }
            }
        });


        //跳转点击监听
        adapter.setChooseJumpListener(new TextCallback() {
            @Override
            public void onTextSubmit(String title) {
                // Request code 15 is matched in onFragmentResult to take the chosen customer.
                startForResult(SelectCustomerFragment.newInstance(),15);
            }
        });
    }

    private void pickImage() {
        Uri uri = Uri.fromFile(FileUtils.createImageFile(getActivity()));
        // Compression limits are 200 * 1024 = 204800 bytes and 1500 pixels.
        final CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(1500).create();
        final PhotoPickDialog dialog = new PhotoPickDialog();
        dialog.init();
        dialog.setOnSelectListener(new TabSelectListener() {

            @Override
            public void onSelected(int position) {
                dialog.dismiss();
                // Dialog tab 1 captures a photo into the uri created above; tab 2 picks from the
                // gallery.
                if (1 == position) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(uri);
                } else if (2 == position) {
                    getTakePhoto().onEnableCompress(compressConfig, false);

                    @SuppressWarnings("unchecked")
                    int imgCount = ((List<String>) adapter.collectValues().get("pics")).size();
                    // Requests only the free slots. With two pictures already in "pics", at most 5
                    // - 2 = 3 more can be picked.
                    getTakePhoto().onPickMultiple(maxPhotos - imgCount);
                }
            }
        });
        dialog.show(getFragmentManager());
    }


    @Override
    public void onRefreshFinished() {
        loadingDialog.dismiss();
        RxBus.getInstance().post(new DetailRefreshEvent());
        RxBus.getInstance().post(new ContactRefreshEvent());
        pop();
    }

    @Override
    public void showBottomItems(List<BottomItem> bottomItems) {
        // Row 12 holds the dropdown filled by this presenter list.
        adapter.getData().get(12).setDropDownList(bottomItems);
        adapter.notifyItemChanged(12);
    }

    @Override
    public void showBottomItemsExtra(List<BottomItem> bottomItems) {
        // Row 3 holds the dropdown filled by this second presenter list.
        adapter.getData().get(3).setDropDownList(bottomItems);
        adapter.notifyItemChanged(3);
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each compressed path is added to the "pics" value, and the last row, the photo row, is
        // redrawn.
        for (TImage image : result.getImages()) {
            ((List<String>) adapter.collectValues().get("pics")).add(image.getCompressPath());
            adapter.notifyItemChanged(adapter.getItemCount()-1);
        }

    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private void submit(){
        // A fresh buffer per attempt keeps times from an earlier failed submit out of the request.
        classTimes=new StringBuffer();
        final HashMap<String, Object> values =adapter.collectValues();
        // Checks run in a fixed order and stop at the first empty field, so the toast always names
        // the earliest missing one.
        if (TextUtils.isEmpty(values.get("code").toString())){
            ToastUtils.show(context,"请输入合同编码");
            return;
        }if (TextUtils.isEmpty(values.get("customerId").toString())){
            ToastUtils.show(context,"请选择关联客户");
            return;
        }if (TextUtils.isEmpty(values.get("productId").toString())){
            ToastUtils.show(context,"请选择产品");
            return;
        }if (TextUtils.isEmpty(values.get("payType").toString())){
            ToastUtils.show(context,"请选择支付方式");
            return;
        }if (TextUtils.isEmpty(values.get("signDate").toString())){
            ToastUtils.show(context,"请选择签订日期");
            return;
        }if (TextUtils.isEmpty(values.get("beginDate").toString())){
            ToastUtils.show(context,"请选择生效日期");
            return;
        }if (TextUtils.isEmpty(values.get("endDate").toString())){
            ToastUtils.show(context,"请选择截止日期");
            return;
        }if (TextUtils.isEmpty(values.get("siteId").toString())){
            ToastUtils.show(context,"请选择场馆");
            return;
        }if (TextUtils.isEmpty(values.get("classType").toString())){
            ToastUtils.show(context,"请选择班级");
            return;
        }if(TextUtils.isEmpty(values.get("classType").toString())){
            ToastUtils.show(context,"请选择班级");
            return;
        }if (!TextUtils.isEmpty(values.get("classTime").toString())) {
                classTimes.append(values.get("classTime").toString()+",");
                Iterator<String> iterator = classTimeItems.values().iterator();
                while (iterator.hasNext()){
                    String key=iterator.next();
                    if (TextUtils.isEmpty(values.get(key).toString())) {
                        ToastUtils.show(context, "请选择上课时间");
                        return;
                    }else {
                        classTimes.append(values.get(key).toString()+",");
                    }
                }
                // At least one contract photo is required, and this is checked only after every
                // class time is filled.
                if(((List<String>) adapter.collectValues().get("pics")).size() <= 0) {
                    ToastUtils.show(context, "请添加合同快照");
                    return;
                }
                // Drops the trailing comma. For "classTime" = "a" and one extra row = "b", the
                // buffer goes from "a,b," to "a,b".
                classTimes.deleteCharAt(classTimes.length()-1);
                loadingDialog.show();
                presenter.showDataWithBuffer(values, classTimes);


        } else{
            ToastUtils.show(context, "请选择上课时间");
        }

    }

    @Override
    public void showManagerList(List<ManagerListBean> typeId) {
        // Only the first manager in the list is shown, in row 9.
        adapter.getData().get(9).setDefaultValue(typeId.get(0).getManagerUserName() );
        adapter.notifyItemChanged(9);
    }

    @Override
    public void showData(HashMap<String, Object> values) {
        presenter.showData(values);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Handles the customer picked through startForResult with code 15. The row 2 tag takes the
        // bundle's "type" entry, and row 9 takes the customer's manager.
        if (requestCode == 15&&resultCode == Activity.RESULT_OK){
            String name=data.getString("name");
            String type=data.getString("type");
            String managerName=data.getString("manager");
            adapter.getData().get(2).setTag(type);
            adapter.getData().get(2).setDefaultValue(name );
            adapter.getData().get(9).setDefaultValue(managerName);
            adapter.notifyItemChanged(2);
            adapter.notifyItemChanged(9);
        }

    }

    private void showImagePreview(int i) {
        // Shows the photo row's images in a full-screen swipeable pager, opened at the tapped
        // index i.
        final DropDownPopup popup = new DropDownPopup(getContext(), true);
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_img, null, false);
        List<String> imgList = new ArrayList<>(adapter.getData().get(adapter.getItemCount()-1).getImgList());
        // The "ADD" placeholder is taken out of a copy, so the pager only counts and shows real
        // images and the grid keeps its add tile.
        if (imgList.indexOf("ADD") != -1) imgList.remove(imgList.indexOf("ADD"));
        // Pages removed by destroyItem are queued here, and instantiateItem reuses them after
        // reset() before creating new views.
        LinkedList<PinchImageView> recycledViews = new LinkedList<>();
        HackyViewPager viewPager = (HackyViewPager) popupView.findViewById(R.id.viewpager);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView imageView;
                if (recycledViews.size() > 0) {
                    imageView = recycledViews.remove();
                    imageView.reset();
                } else
                    imageView = new PinchImageView(context);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                Glide.with(context).load(imgList.get(position)).placeholder(R.drawable.contract_portrait)
                        .error(R.drawable.contract_portrait).thumbnail(0.1f).fitCenter().dontAnimate().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                container.removeView(imageView);
                // Returns the view to the pool so that swiping does not keep creating
                // PinchImageView instances.
                recycledViews.add(imageView);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(imgList.get(position)).placeholder(R.drawable.contract_portrait)
                        .error(R.drawable.contract_portrait).thumbnail(0.1f).fitCenter().dontAnimate().into(imageView);
            }
        });
        viewPager.setCurrentItem(i);
        // The popup is attached to the fragment's root view before it is shown.
        popup.attach(rootView, popupView);
        popup.show();
    }

}
