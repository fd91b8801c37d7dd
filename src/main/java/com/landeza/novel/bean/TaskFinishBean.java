/*
 * Task-completion reply. DataManager.taskFinish hands it to the observer without checking errno,
 * so the receiver tests errno before it reads data.
 */
package com.landeza.novel.bean;

/**
 * 完成任务应答，data为本次获得的金币
 */
public class TaskFinishBean extends BaseBean {
    private int errno;
    private String errmsg;
    private DataBean data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the single coin amount awarded by the completed task.
     */
    public static class DataBean {
        private int goldcoins;

        public int getgoldcoins() {
            return goldcoins;
        }
    }
}
