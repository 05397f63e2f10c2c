/*
 * Runs the lifecycle of Frame objects on the main thread, driven by FrameStackManager. Each
 * schedule* method wraps a token or FrameRecord in a Message and posts it to FrameHandler. The
 * handler passes it to a handle* method, which looks up the FrameRecord in frameRecords, calls the
 * Frame's callbacks (create, start, resume, pause, stop, destroy) and updates the record's
 * destroyed and hidden flags. The result is then reported back to frameStack. performLaunchFrame
 * adds a record to frameRecords and performDestroyFrame removes it. Each resume pushes its record
 * onto an idle list, which IdleCleaner reports to frameStack once the queue goes idle.
 */
package com.weldania.smsdk.framekit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.SparseArray;
import android.view.View;

import com.weldania.base.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class FrameThread {

    private static final String TAG = "FrameThread";

    /**
     * key -> frameToken:FrameRecord
     */
    final HashMap<String, FrameRecord> frameRecords = new HashMap<String, FrameRecord>();
    /**
     * 管理所有的Frame
     */
    final FrameStackManager frameStack;
    /**
     * 用来记录idle状态下记录了token的Frame对应的FrameRecord - 队列模型
     */
    private FrameRecord idleHead;
    /**
     * Bound to the main looper, so every schedule* call ends up running its handle* method on the
     * main thread, in posting order.
     */
    private FrameHandler handler;

    /**
     * Holds frame ids as boxed Integers. It is read by isTokenAtHead and pruned by removeFrame.
     */
    private LinkedList<Integer> pendingTokens = new LinkedList<Integer>();
    /**
     * Looked up by getFrame and pruned by removeFrame, keyed by frame id.
     */
    private SparseArray<Frame> framesById = new SparseArray<Frame>();

    FrameThread() {
        handler = new FrameHandler(this);
        frameStack = new FrameStackManager();
    }

    /**
     * 分发Intent
     *
     * @param args 启动参数
     */
    /* package */ void dispatchIntent(FrameArgs args) {
        dispatchIntentWithCode(args, -1);
    }

    /**
     * 分发Intent并携带请求码
     *
     * @param args        Intent
     * @param requestCode 请求码
     */
    /* package */ void dispatchIntentWithCode(FrameArgs args, int requestCode) {
        // The args' own frameId is passed as the sender, where dispatchIntentToFrame passes an
        // explicit sender string.
        frameStack.startFrame(args, args.frameId, requestCode);
    }

    /* package */ void dispatchIntentToFrame(FrameArgs intent, String sender, int requestCode) {
        frameStack.startFrame(intent, sender, requestCode);
    }

    /**
     * 管理容器在idle状态时添加的MessageQueue.IdleHandler
     */
    public class IdleCleaner implements android.os.MessageQueue.IdleHandler {

        final FrameThread owner = FrameThread.this;

        /**
         * Walks the list from the most recently resumed record back through prevRecord, unlinking
         * each node so the list does not keep records alive. For example, resuming A then B gives
         * the list B→A, so B is reported first and then A. Returning false removes this handler
         * after one run. handleResumeFrame adds a new cleaner on every resume, so the later
         * cleaners find idleHead null and do nothing.
         */
        @Override
        public boolean queueIdle() {
            FrameLog.logDebug(TAG, "queueIdle: ");
            FrameRecord head = owner.idleHead;
            if (head != null) {
                // Clearing the head before the walk means records resumed during frameIdle
                // callbacks start a fresh list and are not lost.
                owner.idleHead = null;
                FrameRecord prev = head;
                do {
                    // Finished frames are dropped from the list without being reported as idle.
                    if (prev.frame != null && !prev.frame.finished) {
                        frameStack.frameIdle(prev.token);
                    }
                    FrameRecord next = prev.prevRecord;
                    prev.prevRecord = null;
                    prev = next;
                } while (prev != null);
            }
            return false;
        }
    }

    /**
     * 启动一个Frame(launchFrame -> handleResumeFrame -> performResumeFrame)
     *
     * @param r    FrameRecord
     * @param args FrameArgs 启动一个Frame时带的数据
     */
    /* package */ void launchFrame(FrameRecord r, FrameArgs args) {
        // 新建一个Frame
        Frame frame = performLaunchFrame(r, args);
        // r.frame is set only after onCreate and the super check succeed, so a null here means the
        // launch failed. In that case the finish is requested with result code 0 and no result
        // args. The last argument to handleResumeFrame is true only when the frame finished itself
        // during launch and was not scheduled as paused.
        if (frame != null && r.frame != null) {
            handleResumeFrame(r.token, false, frame.finished && !r.paused);
            if (!r.frame.finished) {
                // r.paused comes from scheduleLaunchFrame. A frame launched this way is resumed
                // and then paused at once, with destroyed set to true to record the pause.
                if (r.paused) {
                    r.frame.pause();
                    r.destroyed = true;
                }
            }
        } else {
            //创建Frame失败
            frameStack.requestFinishFrame(r.token, 0, null);
        }
    }

    /**
     * 使用 FrameRecord 新建Frame实例并回调 onCreate() 方法
     *
     * @param r    FrameRecord
     * @param args FrameArgs
     * @return 新建的Frame实例
     */
    private Frame performLaunchFrame(FrameRecord r, FrameArgs args) {
        //新建Frame实例
        Frame frame = null;
        // A failed instantiation is printed and leaves frame null. The attach block is then
        // skipped, but the record is still marked and put into frameRecords below.
        try {
            //通过反射创建Frame
            frame = instantiateFrame(r.frameClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (frame != null) {
                //将FrameRecord中的数据绑定到Frame实例
                frame.attach(r.token, this, r.frameArgs, r.frameHolder.frameWindow, r.frameHolder.lifecycleDispatcher);
                // 传递参数
                if (args != null) {
                    frame.arguments = args;
                }
                // 重置状态
                frame.restored = false;
                frame.superCalled = false;
                // 回调onCreate()
                frame.create();
                //强制检查super，若未调用super则抛出异常
                if (!frame.superCalled) {
                    // This throw is caught at the bottom of the method, so r.frame is not assigned
                    // and the record is not registered. Unless r.frame was already set,
                    // launchFrame then requests the finish.
                    throw new FrameException(
                            "Frame " + frame.getClass().getSimpleName() + " did not call through to super.onCreate()");
                }
                //新建的Frame加入FrameRecord
                r.frame = frame;
                // hidden stays true if the frame finished itself inside onCreate, because onStart
                // is then skipped.
                r.hidden = true;
                if (!r.frame.finished) {
                    r.frame.superCalled = false;
                    // 回调onStart()
                    r.frame.start();
                    //强制检查super，若未调用super则抛出异常
                    if (!frame.superCalled) {
                        throw new FrameException(
                                "Frame " + frame.getClass().getSimpleName()
                                        + " did not call through to super.onStart()");
                    }
                    r.hidden = false;
                }
                if (!r.frame.finished) {
                }
            }
            // A freshly launched frame counts as not resumed until performResumeFrame clears this
            // flag.
            r.destroyed = true;
            //新创建的Frame记录到frameRecords
            frameRecords.put(r.token, r);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
        return frame;
    }

    /**
     * 使用反射的方式新建Class的实例
     *
     * @param clazz Frame的Class
     * @return 新建的Frame实例
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private Frame instantiateFrame(Class<?> clazz) throws IllegalAccessException, InstantiationException {
        //使用newInstance()方法反射创建对象（要求无参构造函数）
        return (Frame) clazz.newInstance();
    }

    /**
     * Frame的显示处理相关的逻辑 -> 根据情况执行View的挂载、显示等操作 -> 会通知FrameStackManager处理相关的逻辑
     * -> 将传入的FrameRecord添加到FrameThread的idle链表中( idleHead.prevRecord = idleHead -> record)
     *
     * @param token          Frame在FrameThread中的唯一标识
     * @param clearHide      是否清除restored标记
     * @param doResurrecting 是否通知FrameStackManager
     */
    private void handleResumeFrame(String token, boolean clearHide, boolean doResurrecting) {
        //从FrameThread.frameRecords中获取
        FrameRecord r = performResumeFrame(token, clearHide);
        // A null record means the token is not in frameRecords, so the finish is requested
        // instead. A record whose frame is finished is still returned, but performResumeFrame
        // skipped its callbacks.
        if (r != null) {
            final Frame frame = r.frame;
            // the resumed frame gets the window's key and touch events
            if (!frame.finished) {
                r.frameHolder.frameWindow.setFrameWindowCallback(frame);
            }
            // On the MSG_RESUME_FRAME path, clearHide has already reset restored. On launch it was
            // reset in performLaunchFrame. Either way the view is attached unless a callback set
            // restored again.
            boolean willBeVisible = !frame.restored;
            // viewAttached makes attachView run only once per frame. On that first resume,
            // showView runs here and again through updateViewVisibility just below.
            if (!frame.viewAttached && !frame.finished && willBeVisible) {
                frame.viewAttached = true;
                //回调onAttachView()
                frame.attachView();
                //回调onShowView()
                frame.showView();
            }
            if (!frame.finished) {
                //（可能）重新显示mView
                updateViewVisibility(r, true);
            }
            // The record is pushed even if finished, because IdleCleaner filters finished frames
            // itself.
            r.prevRecord = idleHead;
            idleHead = r;
            FrameLog.logDebug(TAG, "handleResumeFrame: addIdleHandler");
            // When reached through FrameHandler this is the main thread's queue. A new cleaner is
            // added on each resume; see queueIdle.
            Looper.myQueue().addIdleHandler(new IdleCleaner());
            // This is true for every MSG_RESUME_FRAME. From launchFrame it is true only when the
            // frame finished during launch without being scheduled as paused.
            if (doResurrecting) {
                frameStack.frameDismissed(token);
            }
        } else {
            // r == null
            frameStack.requestFinishFrame(token, 0, null);
        }
    }

    /**
     * 回调Frame的onArguments()、dispatchResult()、onResume()方法
     *
     * @param token     Frame的token
     * @param clearHide 是否清除restored标记
     * @return token对应的FrameRecord，不存在时为null
     */
    private FrameRecord performResumeFrame(String token, boolean clearHide) {
        //根据token从FrameRecord队列里查找对应的FrameRecord
        final FrameRecord r = frameRecords.get(token);
        // Pending launches are delivered before pending results, and both before onResume. Each
        // list is nulled afterwards so it is delivered only once.
        if (r != null && !r.frame.finished) {
            FrameLog.logDebug(TAG, "performResumeFrame: r.token = " + r.token);
            FrameLog.logDebug(TAG, "performResumeFrame: r.frameClass  = " + r.frameClass);
            if (clearHide) {
                r.frame.restored = false;
            }

            if (r.pendingLaunches != null) {
                //回调Frame的onArguments()
                deliverIntents(r, r.pendingLaunches);
                r.pendingLaunches = null;
            }
            if (r.pendingResults != null) {
                //回调Frame的dispatchResult()
                deliverResults(r, r.pendingResults);
                r.pendingResults = null;
            }
            //回调Frame的onResume()
            r.frame.resume();
            FrameLog.logDebug(TAG, "performResumeFrame: r.frame = " + r.frame);
            // Both flags cleared mark the record as resumed and shown. pause and stop set them
            // back.
            r.destroyed = false;
            r.hidden = false;

        }
        return r;
    }

    /**
     * 处理结果返回：若Frame未暂停，先暂停，分发结果后再恢复
     *
     * @param sendResult token及待分发的结果
     */
    private void handleSendResult(SendResult sendResult) {
        FrameLog.logDebug(TAG, "handleSendResult: ");
        FrameRecord r = frameRecords.get(sendResult.token);
        if (r != null) {
            // destroyed is false only between performResumeFrame and the next pause, so resumed
            // means the frame is currently in the resumed state.
            boolean resumed = !r.destroyed;
            if (!r.frame.finished && r.frame.frameView != null && resumed) {
                updateViewVisibility(r, true);
            }
            // Results are delivered between onPause and onResume when the frame is resumed. A
            // paused frame gets them without extra callbacks, and a finished one still receives
            // them.
            if (resumed) {
                //回调Frame的onPause()
                r.frame.pause();
            }
            deliverResults(r, sendResult.results);
            if (resumed) {
                //回调Frame的onResume()
                r.frame.resume();
            }
        }
    }

    /**
     * 回调Frame的onArguments()方法
     *
     * @param r       FrameRecord
     * @param intents 待传递的FrameArgs列表
     */
    private void deliverIntents(FrameRecord r, List<FrameArgs> intents) {
        final int N = intents.size();
        for (int i = 0; i < N; i++) {
            FrameArgs intent = intents.get(i);
            r.frame.onArguments(intent);
        }
    }

    /**
     * 回调Frame的dispatchResult()
     *
     * @param r       FrameRecord
     * @param results 包含待传输的数据（发送方、请求码、结果码、附加数据）
     */
    private void deliverResults(FrameRecord r, List<PendingResult> results) {
        final int N = results.size();
        for (int i = 0; i < N; i++) {
            PendingResult pendingResult = results.get(i);
            r.frame.dispatchResult(
                    pendingResult.who,
                    pendingResult.requestCode,
                    pendingResult.resultCode,
                    pendingResult.resultArgs);
        }
    }

    /**
     * 更新消息触发之后mView的显示情况
     *
     * @param r    FrameRecord
     * @param show 是否展示
     */
    private void updateViewVisibility(FrameRecord r, boolean show) {
        if (r != null) {
            final Frame frame = r.frame;
            View view = frame.frameView;
            if (view != null) {
                // Showing goes through frame.showView rather than setting the view VISIBLE. Hiding
                // uses INVISIBLE, so the view keeps its layout space. A frame without a view is
                // left alone.
                if (show) {
                    frame.showView();
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * token对应的Frame暂停: pauseFrame -> frameStack.framePaused
     *
     * @param token    Frame的token
     * @param finished 是否标记为已结束
     */
    private void handlePauseFrame(String token, boolean finished) {
        if (token != null) {
            pauseFrame(token, finished);
            // frameStack is told of the pause even when pauseFrame found no record and returned
            // early.
            frameStack.framePaused(token);
        }
    }

    private void pauseFrame(String token, boolean finished) {
        FrameRecord r = frameRecords.get(token);
        if (r == null) {
            return;
        }
        // Only a record that is both paused and finished is skipped. A paused frame that is not
        // finished gets onPause again.
        if (r.destroyed && r.frame.finished) {
            return;
        }

        if (finished) {
            r.frame.finished = true;
        }
        //回调onPause()
        r.frame.pause();
        r.destroyed = true;
    }

    private void handleStopFrame(String token, boolean showWindow) {
        FrameRecord r = frameRecords.get(token);
        if (r != null) {
            stopFrameRecord(r, showWindow);
            // When showWindow is true the frame stays visible and onStop is skipped. When
            // false, onStop runs and the view is set INVISIBLE.
            updateViewVisibility(r, showWindow);
            // Reported only when the record exists. An unknown token is ignored without notifying
            // frameStack.
            frameStack.frameStopTimeout(token);
        }
    }

    void stopFrameRecord(FrameRecord r, boolean keepHidden) {
        if (r != null) {
            // The check only fails when keepHidden is false and the frame is already hidden and
            // finished. For example, if keepHidden is false, hidden is true and finished is false,
            // onStop is called again. If keepHidden is true, only destroyed is set.
            if (keepHidden || !r.hidden || !r.frame.finished) {
                if (!keepHidden) {
                    //回调onStop
                    r.frame.stop();
                    r.hidden = true;
                }
                r.destroyed = true;
            }
        }
    }

    private void handleDestroyFrame(String token, boolean doFinish) {
        FrameRecord r = performDestroyFrame(token, doFinish);
        if (r != null) {
            if (r.frame.frameView != null) {
                // detachView runs only for a view that went through attachView. frameView is
                // cleared in both cases.
                if (r.frame.viewAttached) {
                    r.frame.detachView();
                }
                r.frame.frameView = null;
            }
        }
        // frameDestroyed is reported whenever doFinish is set, even if the token had no record.
        if (doFinish) {
            frameStack.frameDestroyed(token);
        }
    }

    private FrameRecord performDestroyFrame(String token, boolean finishing) {
        FrameRecord r = frameRecords.get(token);
        if (r != null) {
            if (finishing) {
                r.frame.finished = true;
            }
            // Brings the frame down in order before onDestroy: onPause if it is still resumed,
            // then onStop if it is still shown.
            if (!r.destroyed) {
                r.frame.pause();
                r.destroyed = true;
            }
            if (!r.hidden) {
                r.frame.stop();
                r.hidden = true;
            }
            // A FrameException from the super check propagates out of handleMessage and skips the
            // remove below, so the record stays in frameRecords.
            r.frame.superCalled = false;
            //回调onDestroy()
            r.frame.destroy();
            if (!r.frame.superCalled) {
                throw new FrameException(
                        "Frame " + r.frame.getClass().getSimpleName()
                                + " did not call through to super.onDestroy()");
            }
        }
        // The token is removed whether or not a record was found.
        frameRecords.remove(token);

        return r;
    }

    // 按id移除Frame及其排队记录
    private void removeFrame(int frameId) {
        framesById.remove(frameId);
        // Boxing selects LinkedList.remove(Object), which removes by value. With a plain int,
        // removeFrame(3) would remove the element at index 3 instead of the id 3.
        pendingTokens.remove(Integer.valueOf(frameId));
    }

    public boolean finishFrame(String token, int resultCode, FrameArgs resultArgs) {
        FrameLog.logDebug(TAG, "finishFrame: ");
        // This is the same monitor that postMessageWithArgs takes, so a finish request and a
        // message post never interleave. An unknown token counts as already finished and returns
        // true.
        synchronized (this) {
            if (frameStack.getFrameByToken(token) == null) {
                return true;
            }

            return frameStack.requestFinishFrame(token, resultCode, resultArgs);
        }
    }

    /**
     * A static nested class holding its owner in an explicit field. Each constant is a
     * Message.what code. MSG_RESERVED and unknown codes match no case and are ignored. Booleans
     * arrive in arg1, encoded as 1 or 0.
     */
    public static class FrameHandler extends Handler {
        /**
         * 启动Frame
         */
        static final int MSG_LAUNCH_FRAME = 1;
        /**
         * 唤醒Frame并展示
         */
        static final int MSG_RESUME_FRAME = 2;
        /**
         * 向Frame分发结果
         */
        static final int MSG_SEND_RESULT = 3;
        /**
         * 将token对应的FrameRecord暂停:1. onPause()；2. frameStack.framePaused()
         */
        static final int MSG_PAUSE_FRAME = 4;
        /**
         * 停止显示token对应的Frame
         */
        static final int MSG_STOP_FRAME = 5;
        /**
         * 销毁Frame
         */
        static final int MSG_DESTROY_FRAME = 6;
        /**
         * 预留
         */
        static final int MSG_RESERVED = 7;
        /**
         * 恢复Frame对按键事件的接收
         */
        static final int MSG_RESUME_KEY_DISPATCH = 8;

        /**
         * pause Frame receive key event message.
         */
        static final int MSG_PAUSE_KEY_DISPATCH = 9;

        private FrameThread owner;

        FrameHandler(FrameThread frameThread) {
            // The main looper is used, so messages are handled on the main thread whichever thread
            // posts them.
            super(Looper.getMainLooper());
            owner = frameThread;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LAUNCH_FRAME:
                    FrameRecord recordFrom =  (FrameRecord) msg.obj;
                    // Null args leave frame.arguments as attach set it, since performLaunchFrame
                    // only overwrites it for non-null args.
                    owner.launchFrame(recordFrom, null);
                    break;
                case MSG_RESUME_FRAME:
                    //Frame容器的显示
                    owner.handleResumeFrame((String) msg.obj, true, true);
                    break;
                case MSG_SEND_RESULT:
                    //向Frame分发结果
                    owner.handleSendResult((SendResult) msg.obj);
                    break;
                case MSG_PAUSE_FRAME:
                    //回调onPause()
                    owner.handlePauseFrame((String) msg.obj, msg.arg1 == 1);
                    break;
                case MSG_STOP_FRAME:
                    //Frame容器的停止
                    owner.handleStopFrame((String) msg.obj, msg.arg1 == 1);
                    break;
                case MSG_DESTROY_FRAME:
                    //Frame容器的销毁
                    owner.handleDestroyFrame((String) msg.obj, msg.arg1 == 1);
                    break;
                case MSG_RESUME_KEY_DISPATCH: {
                    String token = (String) msg.obj;
                    FrameRecord record = owner.frameRecords.get(token);
                    // A missing record, or a record whose frame has not been created yet, is
                    // silently skipped.
                    if (record != null && record.frame != null) {
                        record.frame.resumeKeyDispatching();
                    }
                    break;
                }
                case MSG_PAUSE_KEY_DISPATCH: {
                    String token = (String) msg.obj;
                    FrameRecord record = owner.frameRecords.get(token);
                    if (record != null && record.frame != null) {
                        record.frame.pauseKeyDispatching();
                    }
                    break;
                }
            }
        }
    }

    boolean isTokenAtHead(int token) {
        // getFirst is checked for null because a LinkedList may hold null elements. equals boxes
        // the int and compares by value. For example, with [5, 2], isTokenAtHead(5) is true and
        // isTokenAtHead(2) is false. An empty list gives false.
        return pendingTokens.size() > 0 && pendingTokens.getFirst() != null && pendingTokens.getFirst().equals(token);
    }

    /**
     * 调度启动一个Frame
     *
     * @param r       FrameRecord
     * @param notNull 为true时，启动后立即暂停
     */
    void scheduleLaunchFrame(FrameRecord r, boolean notNull) {
        FrameLog.logDebug(TAG, "scheduleLaunchFrame: ");
        // The flag is set before posting, so launchFrame reads it on the main thread after this
        // write.
        r.paused = notNull;
        postMessage(FrameHandler.MSG_LAUNCH_FRAME, r);
    }

    /**
     * 唤醒Frame并展示
     *
     * @param token 待唤醒的Frame的token
     */
    void scheduleResumeFrame(String token) {
        FrameLog.logDebug(TAG, "scheduleResumeFrame: token = " + token);
        postMessage(FrameHandler.MSG_RESUME_FRAME, token);
    }

    final void scheduleSendResult(String token, List<PendingResult> results) {
        FrameLog.logDebug(TAG, "scheduleSendResult: ");
        // Message.obj holds one object, so the token and result list travel together in a
        // SendResult.
        SendResult res = new SendResult();
        res.token = token;
        res.results = results;
        postMessage(FrameHandler.MSG_SEND_RESULT, res);
    }

    final void schedulePauseFrame(String token, boolean finished) {
        FrameLog.logDebug(TAG, "schedulePauseFrame: ");
        // finished is encoded as 1 or 0 in arg1 and decoded by FrameHandler as msg.arg1 == 1. The
        // same applies to the stop and destroy calls below.
        postMessageWithArg(FrameHandler.MSG_PAUSE_FRAME, token, finished ? 1 : 0);
    }

    final void scheduleStopFrame(String token, boolean showWindow) {
        FrameLog.logDebug(TAG, "scheduleStopFrame: ");
        postMessageWithArg(FrameHandler.MSG_STOP_FRAME, token, showWindow ? 1 : 0);
    }

    final void scheduleDestroyFrame(String token, boolean doFinish) {
        FrameLog.logDebug(TAG, "scheduleDestroyFrame: ");
        postMessageWithArg(FrameHandler.MSG_DESTROY_FRAME, token, doFinish ? 1 : 0);
    }


    // what = MSG_RESUME_KEY_DISPATCH
    // obj = token of the Frame
    final void scheduleResumeFrameKeyDispatching(String keyDispatchToken) {
        FrameLog.logDebug(TAG, "scheduleResumeFrameKeyDispatching: ");
        postMessage(FrameHandler.MSG_RESUME_KEY_DISPATCH, keyDispatchToken);
    }

    final void schedulePauseFrameKeyDispatching(String keyDispatchToken) {
        FrameLog.logDebug(TAG, "schedulePauseFrameKeyDispatching: ");
        postMessage(FrameHandler.MSG_PAUSE_KEY_DISPATCH, keyDispatchToken);
    }

    private void postMessage(int what, Object obj) {
        postMessageWithArgs(what, obj, /* arg1 */ 0, /* arg2 */ 0);
    }

    private void postMessageWithArg(int what, Object obj, int arg) {
        postMessageWithArgs(what, obj, arg, /* arg2 */ 0);
    }

    private void postMessageWithArgs(int what, Object obj, int arg1, int arg2) {
        synchronized (this) {
            // sendMessage appends to the end of the queue, so handlers run in the order the
            // schedule* calls were made.
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }

    /**
     * MSG_SEND_RESULT消息携带的参数：token及待分发的结果
     */
    static final class SendResult {
        String token;
        List<PendingResult> results;
    }

    /**
     * Returns null when no frame is stored under frameId.
     */
    Frame getFrame(int frameId) {
        return framesById.get(frameId);
    }

}
