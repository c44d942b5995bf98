package com.uf.beanlibrary.crms;

import com.uf.beanlibrary.common.ProcessBean;

/**
 * The same process, with its stages, as the opportunity lists receive it.
 */
public class BusinessProcessBean extends ProcessBean {
}
