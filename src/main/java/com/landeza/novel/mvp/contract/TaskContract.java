package com.landeza.novel.mvp.contract;

import com.landeza.novel.bean.TaskFinishBean;

/**
 * View contract that receives the task-completion reply with the coins earned.
 */
public interface TaskContract {
    interface View extends BaseContract.BaseView {
        void showTaskFinish(TaskFinishBean bean);
    }
}
