/*
 * Shows a vertical list of rows, one per stage entry, each with a name, a count and a progress bar
 * scaled from a ratio. Every constructor inflates a fixed layout into this view and keeps its
 * inner container. setDataSource then clears that container and rebuilds the rows from the given
 * list, so each call replaces the previous rows.
 */
package com.uf.training.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uf.beanlibrary.jobs.JobBriefingDetailBean;
import com.uf.training.R;
import com.uf.training.customviews.downloadingview.NumberProgressBar;

import java.util.List;

public class BusinessStatisticView extends LinearLayout {
    private LinearLayout rootLayout;
    private LinearLayout containerLayout;
    public BusinessStatisticView(Context context) {
        super(context);
        initViews();
    }

    public BusinessStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BusinessStatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }



    /**
     * Inflating with this view as the root attaches the layout's contents here and returns this
     * view, so rootLayout is the view itself.
     */
    private void initViews(){
        rootLayout =(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.business_statistic_view,this);
        containerLayout =(LinearLayout)rootLayout.findViewById(R.id.container);
    }

    public void setDataSource(List<JobBriefingDetailBean.OpptyBean.StageListBean> list){
        // Clearing first means a null list just empties the view and a repeated call never stacks
        // rows.
        containerLayout.removeAllViews();
        if(list!=null){
            LinearLayout linearLayout;
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (int i = 0;i<list.size();i++){
                linearLayout =(LinearLayout) inflater.inflate(R.layout.item_business_statistic,null);
                TextView title = (TextView)linearLayout.findViewById(R.id.item_title);
                TextView textView =(TextView) linearLayout.findViewById(R.id.item_num);
                title.setText(list.get(i).getName());
                textView.setText(list.get(i).getCnt());
                NumberProgressBar numberProgressBar = (NumberProgressBar) linearLayout.findViewById(R.id.item_progress);
                // The ratio string is read as a fraction and scaled to a whole percent, dropping
                // any fraction part: "0.356" gives 35.6, which the cast turns into 35.
                numberProgressBar.setProgress((int) (Float.parseFloat(list.get(i).getCntRatio()) *100));
                containerLayout.addView(linearLayout);
            }
        }
    }
}
