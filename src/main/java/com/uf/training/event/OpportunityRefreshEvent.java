/*
 * Empty marker that SaleStageFragment posts on RxBus after a successful stage advance.
 */
package com.uf.training.event;

public class OpportunityRefreshEvent {
}
