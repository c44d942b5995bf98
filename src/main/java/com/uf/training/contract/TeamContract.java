/*
 * Callbacks for team screens: a loader for loading state, team detail, messages and url/name
 * pairs, optionally with an index; a viewer for the team, tips and page changes; a saver for
 * outcomes.
 */
package com.uf.training.contract;

import com.uf.beanlibrary.my.MyTeamBean;

public interface TeamContract {

    interface TeamLoader {

        void showLoading();

        void showTeamDetail(MyTeamBean myTeamBean);

        void showMessage(String msg);

        void showPair(String url, String name);

        void showPairWithIndex(String turl, String tname, int index);
    }

    interface TeamViewer {

        void showTeam(MyTeamBean myTeamBean);

        void showTip(String msg);

        void onPageChanged(int index);
    }

    interface TeamSaver {

        void showSaveResult(String url, String name);

        void showSaveError(String error, String info);
    }


}
