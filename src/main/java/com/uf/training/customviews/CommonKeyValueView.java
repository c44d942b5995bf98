/*
 * Builds a card with a header line, a content area and an optional bottom bar from data beans
 * supplied by the caller. Construction inflates a fixed layout into this view and caches its child
 * views, and the setter methods then fill those children in any order and as often as needed. The
 * content area is shared: setContentData fills it with text rows and setImageContentData fills it
 * with a three-column image grid. Each call clears whatever the other one put there.
 */
package com.uf.training.customviews;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.uf.beanlibrary.crms.ContractListDetailBean;
import com.uf.training.R;
import com.uf.training.adapters.ImageAdapter;
import com.uf.training.datastruts.KeyValueBottomBean;
import com.uf.training.datastruts.KeyValueContentBean;
import com.uf.training.datastruts.KeyValueHeaderBean;

import java.util.List;

public class CommonKeyValueView extends LinearLayout {

    private TextView headerTitleView;
    private ImageView headerIconView;
    private LinearLayout contentContainer;
    private RelativeLayout bottomView;
    private TextView bottomTextView;
    private LinearLayout rootLayout;
    public CommonKeyValueView(Context context) {
        super(context);
        initViews();
    }



    public CommonKeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonKeyValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Because the layout is inflated with this view as the root, rootLayout is this view and every
     * lookup searches its own children.
     */
    private void initViews(){
        rootLayout =(LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.common_keyvalue_view,this);
        headerTitleView = (TextView)rootLayout.findViewById(R.id.item_header_title);
        headerIconView = (ImageView)rootLayout.findViewById(R.id.item_right_icon);
        contentContainer = (LinearLayout)rootLayout.findViewById(R.id.item_text_container);
        bottomView = (RelativeLayout)rootLayout.findViewById(R.id.item_bottom_view);
        bottomTextView =(TextView) rootLayout.findViewById(R.id.item_bottom_text);
    }

    /**
     * A null bean leaves the header as it was.
     */
    public void setHeaderData(KeyValueHeaderBean bean){
        if(bean!=null){
            headerTitleView.setText(bean.getTitle());
            // An icon resource id of 0 hides the icon and leaves no room for it, while any other
            // id shows that image.
            if(bean.getIcon()!=0){
                headerIconView.setVisibility(View.VISIBLE);
                headerIconView.setImageResource(bean.getIcon());
            }else {
                headerIconView.setVisibility(View.GONE);
            }
            // A null listener leaves any listener set by an earlier call in place.
            if(bean.getListener()!=null){
                headerIconView.setOnClickListener(bean.getListener());
            }


        }
    }

    /**
     * Clearing first makes each call replace the rows, and a null list leaves the area empty.
     */
    public void setContentData(List<KeyValueContentBean> list){
        contentContainer.removeAllViews();
        if(list!=null){

            LinearLayout linearLayout;
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (int i = 0;i<list.size();i++){
                linearLayout =(LinearLayout) inflater.inflate(R.layout.common_keyvalue_content_item_view,null);
                TextView textView =(TextView) linearLayout.findViewById(R.id.item_text);
                TextView moreText = (TextView) linearLayout.findViewById(R.id.item_more_text);
                textView.setText(list.get(i).getText());
                // Only an exactly empty string hides the extra link text; any other value, null
                // included, shows it and wires its click listener.
                if("".equals(list.get(i).getMoreText())){
                    moreText.setVisibility(View.GONE);
                }else {
                    moreText.setVisibility(View.VISIBLE);
                    moreText.setText(list.get(i).getMoreText());
                    moreText.setOnClickListener(list.get(i).getListener());
                }



                contentContainer.addView(linearLayout);
            }
        }
    }

    /**
     * Puts a single grid of pictures, three per row, into the content area. Tapping a picture
     * passes its adapter position to the listener, which is only read when a tap happens.
     */
    public void setImageContentData(List<ContractListDetailBean.PicBean> list, final OnPositionSelectedListener listener){
        contentContainer.removeAllViews();
         if(list!=null){
            LinearLayout linearLayout;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            linearLayout =(LinearLayout) inflater.inflate(R.layout.common_keyvalue_content_image,null);
            RecyclerView recyclerView = (RecyclerView)linearLayout.findViewById(R.id.image_recycle);
            GridLayoutManager gridLayoutManager =  new GridLayoutManager(getContext(),3);
            recyclerView.setLayoutManager(gridLayoutManager);
            ImageAdapter imageAdapter = new ImageAdapter(R.layout.common_keyvalue_content_image_item_view,list);
            imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    listener.onPositionSelected(position);
                }
            });
            recyclerView.setAdapter(imageAdapter);
            contentContainer.addView(linearLayout);

        }
    }

    /**
     * A null bean hides the whole bottom bar; otherwise the bar is shown with the bean's text and
     * click listener.
     */
    public void setBottomData(KeyValueBottomBean bean){
        if(bean ==null){
            bottomView.setVisibility(GONE);
            return;
        }else {
            bottomView.setVisibility(VISIBLE);
        }
        bottomTextView.setText(bean.getText());
        bottomView.setOnClickListener(bean.getListener());
    }



}
