/*
 * Base view contract; each contract View here extends it to expose a Context.
 */
package com.landeza.novel.mvp.contract;

import android.content.Context;

/**
 * MVP基础契约
 */
public interface BaseContract {
    interface BaseView {
        Context getContext();
    }
}
