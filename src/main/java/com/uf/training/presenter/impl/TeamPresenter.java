package com.uf.training.presenter.impl;

import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.training.contract.TeamContract.TeamLoader;
import com.uf.training.contract.TeamContract.TeamSaver;
import com.uf.training.contract.TeamContract.TeamViewer;
import com.uf.training.fragments.MyTeamFragment;
import com.uf.training.model.impl.TeamModelImpl;

/**
 * Presenter for the team screen. It remembers which tab to show once a change succeeds.
 */
public class TeamPresenter implements TeamLoader {
    private TeamSaver model;
    private TeamViewer view;
    private int tabIndex;

    public TeamPresenter(MyTeamFragment host, TeamViewer view) {
        model = new TeamModelImpl(host, this);
        this.view = view;
    }

    @Override
    public void showPair(String id, String pid) {
        model.showSaveResult(id, pid);
    }

    @Override
    public void showTeamDetail(MyTeamBean user) {
        view.showTeam(user);
    }

    /**
     * The position is saved so that showLoading can switch to that tab. If a second change starts
     * before the first one finishes, the later position wins.
     */
    @Override
    public void showPairWithIndex(String str, String des,int position) {

        model.showSaveError(str, des);
        tabIndex = position;

    }

    @Override
    public void showLoading() {

        view.onPageChanged(tabIndex);
    }


    @Override
    public void showMessage(String str) {
        view.showTip(str);
    }
}
