/*
 * Edits the current user's profile (avatar, nickname, sex, birth month and area), prefilled from a
 * serialized UserBean passed in the arguments under "info". Each picker dialog writes both the
 * visible text and the matching field (sex, birthMonth, provinceId, cityId, districtId), and those
 * fields are what the save action sends. Saving shows the loading dialog and then takes one of two
 * paths. Without a new image it submits the form through the presenter at once. With one, it first
 * uploads the image as multipart and then submits with the returned value as "pic". The
 * StatusCallback methods end the flow: hideLoading returns result code 20 and pops, while
 * showError toasts and keeps the screen open.
 */
package com.uf.training.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.customview.PhotoPickDialog;
import com.uf.basiclibrary.customview.listener.TabSelectListener;
import com.uf.basiclibrary.dialog.LoadingDialog;
import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.popups.DateSelectPopup;
import com.uf.basiclibrary.popups.SexSelectPopup;
import com.uf.basiclibrary.popups.listener.OnIndexSelectListener;
import com.uf.basiclibrary.popups.listener.OnTextSelectListener;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.RoundedCornerTransformation;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.UserBean;
import com.uf.form.bottomdialog.BottomButtonDialog;
import com.uf.form.views.area.AreaDataBean;
import com.uf.form.views.area.AreaSelectedView;
import com.uf.training.R;
import com.uf.training.callback.StatusCallback;
import com.uf.training.presenter.FormSubmitView;
import com.uf.training.presenter.impl.TokenRequestPresenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditInfoFragment extends BaseSwipeBackFragment implements View.OnClickListener, StatusCallback {
    private FormSubmitView presenter;
    public LoadingDialog loadingDialog;

    private ImageView avatarView;
    private TextView changeHeadView;
    private EditText nameEdit;
    private TextView sexView;
    private TextView birthdayView;
    private TextView locationView;

    /**
     * Set only by takeSuccess to a compressed image path; when non-empty, the save action uploads
     * this file before submitting the form.
     */
    private String picturePath;
    /**
     * Stays 0 until prefilled from userInfo or picked; the picker and the prefill both treat 1 as
     * male and 2 as female.
     */
    private int sex;
    /**
     * Birth month text as returned by the date popup or held in userInfo; it is also fed back into
     * the popup as the initial selection.
     */
    private String birthMonth;
    /**
     * The three area ids are sent as "pid", "cid" and "did" and change together, either from
     * userInfo or from the area picker's confirm button.
     */
    private String provinceId;
    private String cityId;
    private String districtId;

    private UserBean userInfo;

    public static EditInfoFragment newInstance(Bundle args) {
        EditInfoFragment fragment = new EditInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new TokenRequestPresenter(this, this);

        // Without an "info" argument userInfo stays null, so initListeners prefills nothing and
        // every form field starts empty or 0.
        if (getArguments().containsKey("info")) {
            userInfo = (UserBean) getArguments().getSerializable("info");
        }
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.modify_user_info);
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setRightText("保存").setRightTextColor(ContextCompat.getColor(getHostContext(), R.color.common_blue))
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed through hideLoading or showError, or by a failed
                        // avatar upload along with its toast.
                        loadingDialog.show();
                        // No new avatar was picked, so the form goes out directly without a "pic"
                        // entry; these keys must stay in step with the ones built in
                        // uploadSucceeded.
                        if (TextUtils.isEmpty(picturePath)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("nickname", nameEdit.getText().toString());
                            params.put("sex", sex);
                            params.put("birthMonth", birthMonth);
                            params.put("pid", provinceId);
                            params.put("cid", cityId);
                            params.put("did", districtId);
                            presenter.submitForm(params);
                        } else {
                            // A new avatar was picked; the form is submitted only after the upload
                            // succeeds, so a failed upload sends nothing.
                            uploadAvatar();
                        }
                    }
                });

        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    /**
     * Wraps the picked file as a single multipart part named "file" and uploads it. Success passes
     * the returned data on to uploadSucceeded, which submits the profile. Failure dismisses the
     * loading dialog and toasts the error, and picturePath is kept so the next save retries the
     * upload.
     */
    private void uploadAvatar() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file = new File(picturePath);

        //创建RequestBody，封装file
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        //添加表单数据
        builder.addFormDataPart("file", file.getName(), requestBody);

        //创建上传的服务，使用Rxjava
        ApiManager.getInstance().getProxyApiService().uploadFile(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The result is cast unchecked to ApiModel<String>, and its data is taken
                        // as the stored picture reference.
                        uploadSucceeded((ApiModel<String>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(context, e.getDisplayMessage());
                    }

                    // Builds the same key set as the direct save path and adds "pic" from the
                    // upload response; a key added to one path has to be added to the other.
                    public void uploadSucceeded(ApiModel<String> response) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("nickname", nameEdit.getText().toString());
                        params.put("sex", sex);
                        params.put("birthMonth", birthMonth);
                        params.put("pid", provinceId);
                        params.put("cid", cityId);
                        params.put("did", districtId);
                        params.put("pic", response.getData());
                        presenter.submitForm(params);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myinfo_edit;
    }

    @Override
    protected void initView() {
        // Created here because the save button and both StatusCallback methods dismiss or show
        // this one dialog instance.
        loadingDialog = new LoadingDialog(context);

        avatarView = (ImageView) rootView.findViewById(R.id.my_head);
        changeHeadView = (TextView) rootView.findViewById(R.id.change_head);
        nameEdit = (EditText) rootView.findViewById(R.id.my_name);
        sexView = (TextView) rootView.findViewById(R.id.my_sex);
        birthdayView = (TextView) rootView.findViewById(R.id.my_birthday);
        locationView = (TextView) rootView.findViewById(R.id.my_location);

        changeHeadView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Prefill runs here; each form field is set on screen and also copied into the matching
        // field, so untouched values are resent unchanged on save.
        if (userInfo != null) {
            Glide.with(context)
                    .load(userInfo.getPic())
                    .transform(new BitmapTransformation[]{new RoundedCornerTransformation(context)})
                    .placeholder(R.drawable.head_portrait_roundness)
                    .error(R.drawable.head_portrait_roundness)
                    .into(avatarView);

            nameEdit.setText(userInfo.getNickname());
            // Moves the cursor to the end of the prefilled nickname.
            nameEdit.setSelection(userInfo.getNickname().length());
            birthdayView.setText(userInfo.getBirthMonth());
            // Province, city and district names are joined with no separator, matching the single
            // text the area picker produces.
            locationView.setText(userInfo.getPname() + userInfo.getCname() + userInfo.getDname());
            // A sex value other than 1 or 2 leaves the label at its layout default but is still
            // copied into sex below and sent as it is.
            if (userInfo.getSex() == 1) {
                sexView.setText("男");
            } else if (userInfo.getSex() == 2) {
                sexView.setText("女");
            }

            sex = userInfo.getSex();
            birthMonth = userInfo.getBirthMonth();
            provinceId = userInfo.getPid();
            cityId = userInfo.getCid();
            districtId = userInfo.getDid();
        }
    }

    /**
     * Success path: closes the dialog, hands result code 20 with an empty Bundle to the previous
     * fragment, then pops this screen.
     */
    @Override
    public void hideLoading() {
        loadingDialog.dismiss();

        setFragmentResult(20, new Bundle());
        pop();
    }

    /**
     * Failure path: the screen stays open with all picked values and picturePath intact, so saving
     * again resends the same data.
     */
    @Override
    public void showError(String message) {
        loadingDialog.dismiss();

        ToastUtils.show(context, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_head:
                showAvatarPicker();
                break;
            case R.id.my_sex:
                showSexPicker();
                break;
            case R.id.my_birthday:
                showBirthdayPicker();
                break;
            case R.id.my_location:
                showAreaPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the capture target file every time the picker opens, even if the gallery is chosen
     * later or nothing is picked. The compression config allows at most 50 * 1024 = 51200 as size
     * and 800 as pixel limit. Index 1 captures into the created file and index 2 picks from the
     * gallery; any other index only closes the dialog. Results come back through takeSuccess.
     */
    private void showAvatarPicker() {
        Uri imageUri = Uri.fromFile(FileUtils.createImageFile(getActivity()));
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();

        PhotoPickDialog fragment = new PhotoPickDialog();
        fragment.init();
        fragment.setOnSelectListener(new TabSelectListener() {
            @Override
            public void onSelected(int index) {
                fragment.dismiss();
                // 1: take a photo, 2: pick from the gallery
                if (1 == index) {
                    // Compression is enabled before each pick so that takeSuccess can read
                    // getCompressPath.
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == index) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromGallery();
                }
            }
        });
        fragment.show(getFragmentManager());
    }

    /**
     * Index 1 sets male and sex = 1, and index 2 sets female and sex = 2. Any other index only
     * dismisses the popup and leaves the label and field as they were.
     */
    private void showSexPicker() {
        SexSelectPopup fragment = new SexSelectPopup();
        fragment.setOnIndexSelectListener(new OnIndexSelectListener() {
            @Override
            public void onIndexSelected(int index) {
                fragment.dismiss();
                if (1 == index) {
                    sexView.setText(getResources().getText(R.string.male));
                    sex = 1;
                } else if (2 == index) {
                    sexView.setText(getResources().getText(R.string.female));
                    sex = 2;
                }
            }
        });
        fragment.show(getFragmentManager());
    }

    private void showBirthdayPicker() {
        DateSelectPopup fragment = new DateSelectPopup();
        Time time = new Time();  //实例化 Time 对象
        time.setToNow();  //赋值，获取当期时间
        // Years offered run from 1949 up to the current year on the device clock.
        fragment.setYearRange(1949, time.year);

        fragment.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });
        fragment.setOnTextSelectListener(new OnTextSelectListener() {
            @Override
            public void onTextSelected(String text) {
                fragment.dismiss();
                birthdayView.setText(text);
                birthMonth = text;
            }
        });
        // A previously chosen or prefilled birth month is preselected; when it is empty the popup
        // keeps its own default.
        if (!TextUtils.isEmpty(birthMonth)) {
            fragment.setSelectedDate(birthMonth);
        }
        fragment.show(getFragmentManager());
    }

    /**
     * Reads and parses assets/location.json with Gson on every open, and hands the resulting
     * AreaDataBean list to the area view. Only the confirm button copies the selected text and the
     * three ids into the form. The cancel listener is empty, so cancelling leaves the previous
     * area and ids untouched.
     */
    private void showAreaPicker() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_form_bottom_dialog_area, null);
        final AreaSelectedView areaView = (AreaSelectedView) contentView.findViewById(R.id.areaview);

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("location.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<AreaDataBean> datas = new Gson().fromJson(FileUtils.readString(inputStream), new TypeToken<List<AreaDataBean>>() {
        }.getType());
        areaView.setDataSource(datas);

        BottomButtonDialog.BottomButtonDialogBuilder builder = new BottomButtonDialog.BottomButtonDialogBuilder();
        builder.setContentView(areaView);
        builder.setPositiveButton("确定", new BottomButtonDialog.ButtonClickListener() {
            @Override
            public void onClick() {
                // The label and the ids come from the same AreaSelectedView selection, so what is
                // shown always matches what will be sent.
                locationView.setText(areaView.getSelectedTxet());
                provinceId = areaView.getPid();
                cityId = areaView.getCid();
                districtId = areaView.getDid();
            }
        });

        builder.setNegativeButton("取消", new BottomButtonDialog.ButtonClickListener() {
            @Override
            public void onClick() {

            }
        });
        BottomButtonDialog fragment = builder.build();
        fragment.show(getFragmentManager(), "AREA");
    }

    /**
     * Each returned image overwrites picturePath and reloads the avatar, so with several images
     * the last one is both shown and uploaded. For example, with two images A and B, picturePath
     * ends as B's compressed path.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        for (TImage tImage : images) {
            picturePath = tImage.getCompressPath();
            Glide.with(context)
                    .load(tImage.getCompressPath())
                    .transform(new BitmapTransformation[]{new RoundedCornerTransformation(context)})
                    .placeholder(R.drawable.head_portrait_roundness)
                    .error(R.drawable.head_portrait_roundness)
                    .into(avatarView);
        }
    }

    @Override
    public void takeCancel() {
        // Cancelling only delegates to the base class, so an earlier pick in picturePath is kept.
        super.takeCancel();
    }
}
