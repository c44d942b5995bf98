/*
 * Shows a team screen whose content depends on the itemType argument. Types 1 and 2 put the first
 * member in the header as leader and list the remaining members as removable rows. Types 3 and 4
 * put every member in the header and list sub-organisations as rows. Each refresh calls
 * presenter.showPair with orgId and a level string. Results arrive in showTeam and messages in
 * showTip, and onPageChanged drops the row at a given position; a confirmed removal hands that
 * position to showPairWithIndex. Tapping a row opens a nested MyTeamFragment with a derived type
 * and the row's org id.
 */
package com.uf.training.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uf.basiclibrary.base.BaseSwipeBackFragment;
import com.uf.basiclibrary.dialog.ConfirmDialog;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.my.MyTeamItemBean;
import com.uf.training.R;
import com.uf.training.adapters.MyTeamAdapter;
import com.uf.training.contract.TeamContract;
import com.uf.training.presenter.impl.TeamPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyTeamFragment extends BaseSwipeBackFragment implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, TeamContract.TeamViewer {
    private SmartRefreshLayout refreshLayout;
    private LinearLayout scanLayout;
    private RecyclerView teamRecycler;
    private LinearLayout memberContainer;
    private TextView titleView;

    /**
     * Stays 0 when the argument is missing; 0 matches no case, so onRefresh sends no request and
     * showTeam only clears the header.
     */
    private int itemType;
    /**
     * May be replaced in showLeaderView by the leader's org id, and that new value is what later
     * refreshes and the QR screen use.
     */
    private String orgId;

    private MyTeamAdapter adapter;
    private TeamContract.TeamLoader presenter;

    public static MyTeamFragment newInstance(Bundle args) {
        MyTeamFragment fragment = new MyTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments().containsKey("itemType")) {
            itemType = getArguments().getInt("itemType");
        }
        if (getArguments().containsKey("orgId")) {
            orgId = getArguments().getString("orgId");
        }
        presenter = new TeamPresenter(this, this);
    }

    @Override
    protected void onTitleBarReady() {
        titleBar.setTitleMainText(R.string.my_team);
        titleBar.setTitleMainTextColor(ContextCompat.getColor(getHostContext(), R.color.three));
        titleBar.setLeftTextDrawable(R.drawable.nav_btn_back_black);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_team;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        teamRecycler = (RecyclerView) findView(R.id.team_recycler);
        teamRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new MyTeamAdapter(R.layout.item_my_team);
        teamRecycler.setAdapter(adapter);
        // The header carries the scan entry, the title and the container for header member rows,
        // and it is attached to the adapter rather than the list.
        View headView = LayoutInflater.from(context).inflate(R.layout.fragment_myteam_head, null);
        scanLayout = (LinearLayout) headView.findViewById(R.id.my_team_scan);
        memberContainer = (LinearLayout) headView.findViewById(R.id.team_add);
        titleView = (TextView) headView.findViewById(R.id.my_team_title);
        adapter.setHeaderView(headView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyTeamItemBean bean = (MyTeamItemBean) adapter.getItem(position);
                // Rows carry this screen's own itemType. On an org-admin screen (3) a tap opens a
                // leadership screen (1), and on a group screen (4) it opens an org-admin screen
                // (3). Rows on screens 1 and 2 match no case, so tapping them does nothing.
                switch (bean.getItemType()) {
                    case 3:
                        Bundle bundle = new Bundle();
                        bundle.putInt("itemType", MyTeamFragment.ITEM_TYPE_LEADERSHIP);
                        bundle.putString("orgId", bean.getOrgId());
                        start(newInstance(bundle));
                        break;
                    case 4:
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("itemType", MyTeamFragment.ITEM_TYPE_ORG_ADMIN);
                        bundle2.putString("orgId", bean.getOrgId());
                        start(newInstance(bundle2));
                        break;
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child-view click on a row asks for confirmation before the removal request.
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage("确认从团队中移除此人?");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        MyTeamItemBean bean = (MyTeamItemBean) adapter.getItem(position);
                        // The row position travels with the request so that onPageChanged can
                        // later drop the same row from the adapter.
                        presenter.showPairWithIndex(bean.getOrgId(), bean.getMemberUid(), position);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orgId", orgId);
                // Passes the current orgId, which may already have been replaced by the leader's
                // org id from the last load.
                start(MyTeamQrFragment.newInstance(bundle));
            }
        });
    }

    @Override
    protected void initListeners() {
        // The first load reuses the refresh handler, so the initial request and the scan-entry
        // visibility follow the same rules as a pull to refresh.
        onRefresh(refreshLayout);
    }

    /**
     * Values of itemType. The row-click switch compares against the literals 3 and 4, which equal
     * ITEM_TYPE_ORG_ADMIN and ITEM_TYPE_GROUP.
     */
    private static final int ITEM_TYPE_LEADERSHIP = 1;
    private static final int ITEM_TYPE_LEADER = 2;
    private static final int ITEM_TYPE_ORG_ADMIN = 3;
    private static final int ITEM_TYPE_GROUP = 4;

    @Override
    public void showTeam(MyTeamBean bean) {
        refreshLayout.finishRefresh(true);
        // Header member views are cleared on every result; without this, each refresh would append
        // another copy.
        memberContainer.removeAllViews();
        switch (itemType) {
            case ITEM_TYPE_LEADERSHIP:
            case ITEM_TYPE_LEADER:
                showLeaderView(bean);
                break;
            case ITEM_TYPE_ORG_ADMIN:
            case ITEM_TYPE_GROUP:
                showSubOrgView(bean);
                break;
            default:
                break;
        }
    }

    private void showLeaderView(MyTeamBean bean) {
        // The first member is taken as the leader and shown in the header; an empty member list
        // shows no one and keeps the title.
        if (bean.getMemberList().isEmpty()) {
            adapter.setNewData(new ArrayList<MyTeamItemBean>());
            return;
        }
        MyTeamBean.MemberListBean leader = bean.getMemberList().get(0);
        // Later refreshes and the QR screen use the leader's org id from here on.
        orgId = leader.getOrgId();
        titleView.setText(leader.getOrgTitle());

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_team, null);
        TextView name = (TextView) itemView.findViewById(R.id.item_name);
        TextView job = (TextView) itemView.findViewById(R.id.item_job);
        name.setText(leader.getMemberName());
        job.setText(leader.getMemberTitle());
        memberContainer.addView(itemView);

        // Removes the leader from the bean's own list so that the header member is not repeated in
        // the rows. For example, members [A, B, C] give A in the header and B, C as rows.
        bean.getMemberList().remove(0);
        List<MyTeamItemBean> list = new ArrayList<>();
        for (MyTeamBean.MemberListBean item : bean.getMemberList()) {
            MyTeamItemBean member = new MyTeamItemBean();
            member.setMemberTitle(item.getMemberTitle());
            member.setMemberName(item.getMemberName());
            member.setMemberUid(item.getMemberUid());
            member.setOrgId(item.getOrgId());
            member.setItemType(itemType);
            list.add(member);
        }
        adapter.setNewData(list);
    }

    /**
     * The title comes from the first member's organisation, and an empty member list keeps the
     * previous title. Every member, the first included, is drawn in the header. Rows come from the
     * org list, with the org name stored in the memberName field.
     */
    private void showSubOrgView(MyTeamBean bean) {
        if (bean.getMemberList().size() > 0) {
            MyTeamBean.MemberListBean leader = bean.getMemberList().get(0);
            titleView.setText(leader.getOrgTitle());
        }

        for (MyTeamBean.MemberListBean item : bean.getMemberList()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_team, null);
            TextView name = (TextView) itemView.findViewById(R.id.item_name);
            TextView job = (TextView) itemView.findViewById(R.id.item_job);
            name.setText(item.getMemberName());
            job.setText(item.getMemberTitle());
            memberContainer.addView(itemView);
        }

        List<MyTeamItemBean> list = new ArrayList<>();
        for (MyTeamBean.OrgListBean item : bean.getOrgList()) {
            MyTeamItemBean group = new MyTeamItemBean();
            group.setMemberName(item.getOrgName());
            group.setOrgId(item.getOrgId());
            group.setItemType(itemType);
            list.add(group);
        }
        adapter.setNewData(list);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Types 1 and 2 both request level "1", type 3 requests "2" and type 4 requests "3". The
        // scan entry is shown only for type 2.
        switch (itemType) {
            case ITEM_TYPE_LEADERSHIP:
                presenter.showPair(orgId, "1");
                scanLayout.setVisibility(View.GONE);
                break;
            case ITEM_TYPE_LEADER:
                presenter.showPair(orgId, "1");
                scanLayout.setVisibility(View.VISIBLE);
                break;
            case ITEM_TYPE_ORG_ADMIN:
                presenter.showPair(orgId, "2");
                scanLayout.setVisibility(View.GONE);
                break;
            case ITEM_TYPE_GROUP:
                presenter.showPair(orgId, "3");
                scanLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Drops one row at the adapter position given.
        adapter.remove(position);
    }

    @Override
    public void showTip(String message) {
        // Ends the refresh animation as a success even when the message reports an error, and
        // keeps the rows already shown.
        refreshLayout.finishRefresh(true);
        ToastUtils.show(context, message);
    }
}
