package com.uf.beanlibrary.jobs;

import com.uf.beanlibrary.crms.VisitListBean;

/**
 * A visit as the schedule lists it.
 */
public class JobScheduleBean extends VisitListBean {
}
