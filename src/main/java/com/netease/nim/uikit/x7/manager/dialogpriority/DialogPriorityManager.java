/*
 * Keeps one process-wide queue of DialogParam entries and shows them one at a time, highest
 * priority first. add installs show and dismiss callbacks on each entry's listener that keep its
 * showing and prepare-show flags current, then appends the entry. add shows nothing until
 * hasCheckJoinGroupGift sets the gate flag. show and showNext pick the top entry through
 * getMaxPriorityDialog, which yields nothing while any entry is marked showing, and post
 * priorityShow to the main handler. A final dismiss removes the entry and chains to showNext,
 * while a dismiss with isPrepare keeps it queued for another turn; reset empties the queue and
 * closes the gate.
 */
package com.netease.nim.uikit.x7.manager.dialogpriority;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogPriorityManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DialogPriorityManager manager;
    /**
     * Gate flag: set by hasCheckJoinGroupGift, cleared by reset; add only triggers a show once it
     * is true.
     */
    private boolean hasCheckJoinGroupGift = false;

    private DialogPriorityManager() {
    }

    public static DialogPriorityManager getInstance() {
        if (manager == null) {
            synchronized (DialogPriorityManager.class) {
                // Second check inside the lock stops two threads that both passed the outer check
                // from creating separate instances.
                if (manager == null) {
                    manager = new DialogPriorityManager();
                }
            }
        }
        return manager;
    }

    /**
     * Insertion order matters, since getMaxPriorityDialog breaks priority ties in favour of the
     * later entry.
     */
    private List<DialogParam> dialogParamList = new ArrayList<>();

    /**
     * 显示下一个dialog
     */
    private synchronized void showNext() {
        try {
            final DialogParam dialog = getMaxPriorityDialog();
            // Only entries whose prepare-show flag is set are shown here; the dismiss callback
            // sets it when a dialog asks to reappear and the show callback clears it.
            if (dialog != null && dialog.isPrepareShow()) {
                if (dialog.getListener().isCanShow()) {
                    // Showing is not set here; it is left to the show callback installed in add
                    // when the dialog actually appears.
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.getListener().priorityShow();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 有正在显示的dialog时返回null
     * @return 获得最高优先级的 DialogParam 对象
     */
    private synchronized DialogParam getMaxPriorityDialog() {
        if (dialogParamList != null) {
            int index = -1;
            int maxPriority = -1;
            DialogParam param;
            final int size = dialogParamList.size();
            for (int i = 0; i < size; i++) {
                param = dialogParamList.get(i);
                //1、如果有一个是显示状态的，就不要显示下一个了
                if (param.isShowing()) {
                    return null;
                }
                //2、计算最高的优先级对象的index
                else {
                    // The first entry seeds the maximum, so any priority value, including negative
                    // ones, can win.
                    if (i == 0) {
                        maxPriority = param.getPriority();
                        index = 0;
                    } else if (param.getPriority() >= maxPriority) {
                        maxPriority = param.getPriority();
                        index = i;
                    }
                }
            }
            // index stays -1 only when the list is empty.
            return index != -1 ? dialogParamList.get(index) : null;
        }
        return null;
    }

    /**
     * 返回正处于显示的DialogParam对象
     */
    private synchronized DialogParam getShowingDialog() {
        if (dialogParamList != null) {
            DialogParam param;
            final int size = dialogParamList.size();
            for (int i = 0; i < size; i++) {
                param = dialogParamList.get(i);
                if (param != null && param.getListener() != null && param.isShowing()) {
                    return param;
                }
            }
        }
        return null;
    }

    /**
     * 将可以显示的dialog加入List中
     * 1、设置dialog的显示、隐藏回调
     * 2、之后如果可以显示，就显示优先级最高的dialog
     *
     * @param dialogParam 可显示的dialog对象
     */
    public synchronized void add(final DialogParam dialogParam) {
        if (dialogParam != null) {
            try {
                if (dialogParam.getListener() != null) {
                    //1、显示时标记为正在显示
                    dialogParam.getListener().setOnShowListener(new OnShowListener() {
                        @Override
                        public void onShow() {
                            dialogParam.setShowing(true);
                            dialogParam.setPrepareShow(false);
                        }
                    });
                    //2、隐藏时取消显示状态，需要再次显示则保留，否则移除并显示下一个
                    dialogParam.getListener().setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(boolean isPrepare) {
                            dialogParam.setShowing(false);
                            // The entry stays in the list with prepare-show set, so a later
                            // showNext or show can pick it again.
                            if (isPrepare) {
                                dialogParam.setPrepareShow(true);
                            } else {
                                // Removal must come first, otherwise getMaxPriorityDialog in
                                // showNext could pick the same entry again.
                                dialogParamList.remove(dialogParam);
                                showNext();
                            }
                        }
                    });
                    //3、加入列表
                    dialogParamList.add(dialogParam);
                    //4、检测加群入群礼物完毕且没有正在显示的dialog时才显示
                    if (hasCheckJoinGroupGift && getShowingDialog() == null) {
                        show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * 显示优先级最高的dialog
     */
    public synchronized void show() {
        try {
            final DialogParam maxParam = getMaxPriorityDialog();
            if (maxParam != null) {
                final DialogPriorityListener listener = maxParam.getListener();
                if (listener != null && listener.isCanShow()) {
                    // Marked showing before the post so show or add calls that arrive before the
                    // main thread runs it see a showing entry and pick nothing else.
                    maxParam.setShowing(true);
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.priorityShow();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 标记加群入群礼物已检测完毕并显示
     */
    public void hasCheckJoinGroupGift() {
        // The flag is set before show so entries queued while the gate was closed get their first
        // chance now.
        hasCheckJoinGroupGift = true;
        show();
    }

    /**
     * 重置
     */
    public void reset() {
        if (dialogParamList != null) {
            dialogParamList.clear();
        }
        // Closing the gate makes later add calls queue silently until hasCheckJoinGroupGift runs
        // again.
        hasCheckJoinGroupGift = false;
    }

}
