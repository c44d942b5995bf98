/*
 * Edits an existing contract as a list of form rows. initData reads the contract from the
 * arguments and builds the presenter, and initView hands the presenter the contract and the shared
 * classTimeFields map. The presenter then calls back showFormItems, showBottomItems and
 * showBottomItemsExtra to install the adapter and fill its dropdowns. Adapter listeners insert and
 * remove extra class-time rows and the addSchool row, keeping classTimeFields and
 * addSchoolPosition in step with the row positions. Newly picked images collect in picPaths and
 * removed stored pictures in existingPicIds; submit checks the values and passes everything to the
 * presenter, and onRefreshFinished closes the screen.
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
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.customview.HackyViewPager;
import com.uf.basiclibrary.customview.PhotoPickDialog;
import com.uf.basiclibrary.customview.PinchImageView;
import com.uf.basiclibrary.customview.listener.TabSelectListener;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.popups.DropDownPopup;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.form.util.DividerItemDecoration;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.form.bean.FormMultipleItem;
import com.uf.form.bottomdialog.bean.BottomItem;
import com.uf.form.callback.DoubleActionCallback;
import com.uf.form.callback.DropdownValidator;
import com.uf.form.callback.IndexCallback;
import com.uf.form.callback.ItemSelectCallback;
import com.uf.form.callback.TextCallback;
import com.uf.training.R;
import com.uf.training.adapters.FormAddAdapter;
import com.uf.training.contract.ContractDetailContract;
import com.uf.training.event.ListRefreshEvent;
import com.uf.training.presenter.impl.ContractFormPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Viewer side of ContractDetailContract: the presenter drives it through showFormItems,
 * showBottomItems, showBottomItemsExtra, showTip, showData and onRefreshFinished.
 */
public class ContractEditFragment extends BaseFragment implements ContractDetailContract.ContractViewer {

    /**
     * Shown by submit and dismissed by onRefreshFinished, showTip or showBottomItems, whichever
     * the presenter calls.
     */
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private FormAddAdapter adapter;
    /**
     * Built in initData, which has to run before initView because initView calls it at once.
     */
    private ContractDetailContract.ContractLoader presenter;

    /**
     * Left null when the arguments lack "contractBean". Its picture list is changed in place by
     * onRemove, so that list always matches the stored pictures still shown in the grid.
     */
    private ContractListDetailBean contractBean;
    /**
     * Must equal the literal 0x10 checked in onFragmentResult; changing one without the other
     * drops the customer selection result.
     */
    private final int requestCode = 0x10;
    /**
     * Cap on the pictures in the "pics" list; a gallery pick asks only for the free slots, e.g. 5
     * minus 3 shown allows 2 more.
     */
    private int maxPicCount = 5;
    /**
     * Compressed paths of newly picked local images, in pick order; the grid index minus the
     * number of stored pictures gives the index here.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Ids of stored pictures the user removed, handed to the presenter on submit.
     */
    private List<String> existingPicIds = new ArrayList<>();

    /**
     * Rebuilt on every submit as the comma-joined class-time values.
     */
    private StringBuffer classTimes;
    /**
     * Adapter position of the "addSchool" row, or -1 while the list has no such row.
     */
    private int addSchoolPosition = -1;
    /**
     * Maps the adapter position of each extra class-time row to its field name, "classTime" plus
     * that position. Sorted keys let removals run from the bottom up and lastKey find the bottom
     * row.
     */
    private TreeMap<Integer, String> classTimeFields = new TreeMap<>();

    /**
     * The bundle is expected to carry the contract under "contractBean".
     */
    public static ContractEditFragment newInstance(Bundle bundle) {
        ContractEditFragment fragment = new ContractEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {

        if (getArguments().containsKey("contractBean"))
            contractBean = (ContractListDetailBean) getArguments().getSerializable("contractBean");

        presenter = new ContractFormPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setTitleMainText("编辑合同")
                .setTitleMainTextColor(ContextCompat.getColor(getContext(), R.color.common_title));
        titleBar.setLeftText("取消")
                .setLeftTextColor(ContextCompat.getColor(getContext(), R.color.common_cancle));
        titleBar.setRightText("确定")
                .setRightTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage("是否放弃编辑?");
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
        titleBar.setLeftTextPadding(20, 0, 20, 0);
        titleBar.setRightTextPadding(20, 0, 20, 0);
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
        // Created here, before any presenter callback or submit can show or dismiss it.
        loadingDialog = new LoadingDialog(context);
        recyclerView = (RecyclerView) findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_bg, DensityUtils.dp2px(context, 15.0F)));

        // The presenter gets classTimeFields itself, so the rows it builds and the map the
        // listeners later edit are one object.
        presenter.showContractDetail(contractBean, classTimeFields);
        presenter.hideLoading();
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Builds a new adapter over the given rows and wires every listener to it. All form values are
     * then read from this adapter's collectValues.
     */
    @Override
    public void showFormItems(List<FormMultipleItem> formItemBeans) {
        adapter = new FormAddAdapter(context, formItemBeans, getFragmentManager());
        recyclerView.setAdapter(adapter);

        adapter.setChooseImgListener(new IndexCallback() {
            @Override
            public void onClear() {
                showPicPicker();
            }

            @Override
            public void onSelect(int index) {
                showImagePreview(index);
            }

            @Override
            public void onRemove(int index) {
                // Only indices inside the stored pictures still shown map to a stored picture,
                // which leaves that list as it leaves the grid; a higher index is a newly picked
                // local file, which then is not uploaded.
                List<ContractListDetailBean.PicBean> existPics = contractBean.getPic();
                // Example: with 2 stored pictures and 1 new one, index 1 removes the second stored
                // picture and index 2 removes picPaths[0].
                if (existPics.size() > index) {
                    existingPicIds.add(existPics.remove(index).getId());
                } else {
                    picPaths.remove(index - existPics.size());
                }
            }
        });
        adapter.setDropdownListener(new ItemSelectCallback() {
            @Override
            public void onItemSelected(String fieldName, BottomItem item) {
                // Only the product dropdown changes the list's shape; other dropdown fields are
                // ignored here.
                if (fieldName.equals("productId")) {
                    // The addSchool row sits below every class-time row, so removing it first
                    // leaves their stored positions valid.
                    if (addSchoolPosition != -1) {
                        adapter.getData().remove(addSchoolPosition);
                        addSchoolPosition = -1;
                    }
                    // highest positions first, so earlier removals don't shift later ones
                    for (Integer pos : new ArrayList<>(classTimeFields.descendingKeySet())) {
                        final int p = pos;
                        classTimeFields.remove(p);
                        adapter.getData().remove(p);
                    }

                    presenter.showMessage(item.getValue());

                    //更改价格
                    adapter.collectValues().put("jine", item.getSubtitle());
                    // Row 4 is redrawn because its "jine" value now holds the chosen product's
                    // subtitle; the fixed index assumes the price row is fifth.
                    adapter.notifyItemChanged(4);

                    //刷新时间和下拉
                    if (!item.getKey().equals("1")) {
                        // Key "1" adds no rows. Key "2" adds one class-time row with no add
                        // button, and any other key adds a class-time row with an addSchool row
                        // under it.
                        if (item.getKey().equals("2")) {
                            // The new row goes two above the end, so the last two rows stay at the
                            // bottom; with 15 items it lands at 13 and is keyed "classTime13".
                            int position = adapter.getItemCount() - 2;
                            classTimeFields.put(position, "classTime" + position);
                            adapter.addData(position, new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME, "classTime" + position)
                                    .setName("上课时间").setHint("请选择").setItemMust(true));
                        } else {
                            //顺次加上
                            int position = adapter.getItemCount() - 2;
                            classTimeFields.put(position, "classTime" + position);
                            // The addSchool row is inserted right below the new class-time row, at
                            // position + 1.
                            addSchoolPosition = position + 1;
                            adapter.addData(position, new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME, "classTime" + position)
                                    .setName("上课时间").setHint("请选择").setItemMust(true));
                            adapter.addData(position + 1, new FormMultipleItem(FormMultipleItem.ADD_SCHOOLTIME, "addSchool"));
                        }
                    }
                    // Whole list redrawn, because rows were both removed and inserted above.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Confirm adds one class-time row above the addSchool row; cancel takes the bottom one
        // away.
        adapter.setSchoolTimeListener(new DoubleActionCallback() {
            @Override
            public void onConfirm() {
                // At most 6 extra class-time rows; further taps do nothing.
                if (classTimeFields.size() < 6) {
                    // itemCount - 3 is where the addSchool row sits, so the new row takes its
                    // place and pushes it down one. Example: 17 items with addSchool at 14 gives a
                    // new row at 14 and addSchool at 15.
                    int position = adapter.getItemCount() - 3;
                    classTimeFields.put(position, "classTime" + position);
                    adapter.addData(position, new FormMultipleItem(FormMultipleItem.SELECT_WEEK_TIME, "classTime" + position)
                            .setName("上课时间").setHint("请选择").setItemMust(true));
                    addSchoolPosition = position + 1;
                }
            }

            @Override
            public void onCancel() {
                // At least one extra class-time row is always kept. The highest position is
                // removed, so the other keys stay valid; the addSchool row below it moves up one.
                if (classTimeFields.size() > 1) {
                    int p = classTimeFields.lastKey();
                    adapter.remove(p);
                    classTimeFields.remove(p);
                    addSchoolPosition--;
                }
            }
        });

        // Keeps the site dropdown from opening until a product is chosen; a returned string is the
        // message for the blocked field, and null lets it open.
        adapter.setDropdownSecondListener(new DropdownValidator() {
            @Override
            public String validate(String fieldName, int position) {
                if (fieldName.equals("siteId")) {
                    if (TextUtils.isEmpty((String) adapter.collectValues().get("productId"))) {
                        return "请先选择产品";
                    }
                }
                return null;
            }
        });

        adapter.setChooseJumpListener(new TextCallback() {
            @Override
            public void onTextSubmit(String s) {
                // The chosen customer comes back through onFragmentResult under this request code.
                startForResult(SelectCustomerFragment.newInstance(), requestCode);
            }
        });
    }

    /**
     * Lets the user either take a photo or pick several images from the gallery, both compressed,
     * with results arriving in takeSuccess.
     */
    private void showPicPicker() {
        // The capture file is created before the user chooses, so it exists even when the gallery
        // is picked.
        Uri imageUri = Uri.fromFile(FileUtils.createImageFile(getActivity()));
        final CompressConfig compressConfig =
                new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(1500).create();
        final PhotoPickDialog dialog = new PhotoPickDialog();
        dialog.init();
        dialog.setOnSelectListener(new TabSelectListener() {
            @Override
            public void onSelected(int position) {
                dialog.dismiss();
                // Tab 1 captures into the prepared file and tab 2 opens a multi-select gallery;
                // any other tab only closes the dialog.
                if (1 == position) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == position) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    // Free slots are counted from the current "pics" list, which holds stored and
                    // new pictures alike.
                    final int originPicCount = ((List) adapter.collectValues().get("pics")).size();
                    getTakePhoto().onPickMultiple(maxPicCount - originPicCount);
                }
            }
        });
        dialog.show(getFragmentManager());
    }

    @Override
    public void onRefreshFinished() {
        ToastUtils.show(context, "编辑成功");
        RxBus.getInstance().post(new ListRefreshEvent());
        loadingDialog.dismiss();
        pop();
    }

    @Override
    public void showBottomItems(List<BottomItem> bottomItems) {
        loadingDialog.dismiss();
        FormMultipleItem item = adapter.getData().get(12);
        item.setDropDownList(bottomItems);
        adapter.collectValues().put("siteId", contractBean.getSiteId());
        adapter.notifyItemChanged(12);
    }

    @Override
    public void showBottomItemsExtra(List<BottomItem> bottomItems) {
        // Fills the product dropdown in row 3 and preselects the stored product, then makes the
        // same presenter call a manual product choice makes.
        FormMultipleItem item = adapter.getData().get(3);
        item.setDropDownList(bottomItems);
        adapter.collectValues().put("productId", contractBean.getProductId());
        adapter.notifyItemChanged(3);
        presenter.showMessage(contractBean.getProductId());
    }

    @Override
    public void showTip(String tip) {
        loadingDialog.dismiss();
        ToastUtils.show(context, tip);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Compressed paths go both to picPaths, which are uploaded on submit, and to the "pics"
        // list shown in the picture row, the last one.
        for (TImage image : result.getImages()) {
            picPaths.add(image.getCompressPath());
            ((List) adapter.collectValues().get("pics")).add(image.getCompressPath());
            // Redraws the last row once per image so the grid shows each new path.
            adapter.notifyItemChanged(adapter.getItemCount()-1);
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * Checks required fields in a fixed order and shows a toast for the first one that is empty,
     * then stops. Each checked key has to be in collectValues, since its value is turned into a
     * string.
     */
    private void submit() {
        classTimes = new StringBuffer();
        HashMap<String, Object> rawData = adapter.collectValues();

        if (TextUtils.isEmpty(rawData.get("code").toString()))
            ToastUtils.show(context, "请输入合同编码");
        else if (TextUtils.isEmpty(rawData.get("customerId").toString()))
            ToastUtils.show(context, "请选择关联客户");
        else if (TextUtils.isEmpty(rawData.get("productId").toString()))
            ToastUtils.show(context, "请选择产品");
        else if (TextUtils.isEmpty(rawData.get("payType").toString()))
            ToastUtils.show(context, "请选择支付方式");
        else if (TextUtils.isEmpty(rawData.get("signDate").toString()))
            ToastUtils.show(context, "请选择签订日期");
        else if (TextUtils.isEmpty(rawData.get("beginDate").toString()))
            ToastUtils.show(context, "请选择生效日期");
        else if (TextUtils.isEmpty(rawData.get("endDate").toString()))
            ToastUtils.show(context, "请选择截止日期");
        else if (TextUtils.isEmpty(rawData.get("siteId").toString()))
            ToastUtils.show(context, "请选择场馆");
        else if (TextUtils.isEmpty(rawData.get("classType").toString()))
            ToastUtils.show(context, "请选择班级");
        else if (TextUtils.isEmpty(rawData.get("classType").toString()))
            ToastUtils.show(context, "请选择班级");
        else if (TextUtils.isEmpty(rawData.get("classTime").toString()))
            ToastUtils.show(context, "请选择上课时间");
        else {
            // The main class time comes first, then the extra rows in ascending position order,
            // each followed by a comma; values a, b and c become "a,b,c," and then "a,b,c".
            classTimes.append(rawData.get("classTime").toString() + ",");
            for (String key : classTimeFields.values()) {
                if (TextUtils.isEmpty(rawData.get(key).toString())) {
                    ToastUtils.show(context, "请选择上课时间");
                    return;
                } else classTimes.append(rawData.get(key).toString() + ",");
            }
            if (!TextUtils.isEmpty(adapter.collectValues().get("pics").toString()) && ((List) adapter.collectValues().get("pics")).size() <= 0) {
                ToastUtils.show(context, "请添加合同快照");
                return;
            }
            // The buffer always ends with a comma here, because the main class time was appended
            // above.
            classTimes.deleteCharAt(classTimes.length() - 1);
            loadingDialog.show();
            // The dialog stays up until the presenter answers with onRefreshFinished or showTip.
            presenter.showMergedData(rawData, classTimes, picPaths, existingPicIds);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 0x10 && resultCode == Activity.RESULT_OK) {
            String name = data.getString("name");
            final String id = data.getString("type");
            adapter.getData().get(2).setTag(id);
            adapter.getData().get(2).setDefaultValue(name);
            adapter.notifyItemChanged(2);
        }
    }

    @Override
    public void showData(HashMap<String, Object> detailHashMap) {
        presenter.showData(detailHashMap);
    }

    //图片预览
    private void showImagePreview(final int pos) {
        List<FormMultipleItem> items = adapter.getData();
        // The last row holds the picture grid. The "ADD" placeholder is taken out of a copy, so
        // the preview only pages through real images and the grid keeps its add tile.
        final List imgList = new ArrayList(items.get(adapter.getItemCount() - 1).getImgList());
        if (imgList.indexOf("ADD") != -1) {
            imgList.remove(imgList.indexOf("ADD"));
        }

        // Full-screen popup holding a pager of zoomable images; tapping the pager or any image
        // closes it.
        final DropDownPopup popup = new DropDownPopup(getContext(), true);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.popup_img, null, false);
        final HackyViewPager vp = (HackyViewPager) content.findViewById(R.id.viewpager);
        // Pool of page views detached by destroyItem and reused by instantiateItem, so paging back
        // and forth creates few new views.
        final LinkedList<PinchImageView> recycled = new LinkedList<>();

        vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its PinchImageView, so the identity check matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                PinchImageView imageView;
                if (recycled.size() > 0) {
                    imageView = recycled.remove();
                    // A reused view is reset before it takes a new image.
                    imageView.reset();
                } else {
                    imageView = new PinchImageView(context);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                // Loads the page's path with a placeholder and error drawable and a tenth-size
                // thumbnail first.
                Glide.with(context)
                        .load((String) imgList.get(position))
                        .error(R.drawable.contract_portrait)
                        .placeholder(R.drawable.contract_portrait)
                        .thumbnail(0.1f)
                        .fitCenter()
                        .dontAnimate()
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = ((PinchImageView) object);
                container.removeView(imageView);
                recycled.add(imageView);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = ((PinchImageView) object);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context)
                        .load((String) imgList.get(position))
                        .thumbnail(0.1f)
                        .fitCenter()
                        .dontAnimate()
                        .into(imageView);
            }
        });
        // Opens on the tapped picture's index.
        vp.setCurrentItem(pos);
        popup.attach(rootView, content);
        popup.show();
    }
}
