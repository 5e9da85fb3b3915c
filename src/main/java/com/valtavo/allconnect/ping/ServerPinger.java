/*
 * Measures a copy of a server list concurrently and reports the server with the lowest ping time.
 * start submits one PingTask per server to a cached pool, and each task posts message 100 to a
 * main-looper Handler. Counting and result delivery therefore happen on the main thread. When
 * every task has reported, the list is sorted, the listener gets the first server (or null), and
 * the pinger cancels itself. After a cancel, a later start sends onStart but no result.
 */
package com.valtavo.allconnect.ping;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.logging.AppLogger;

import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.server.ServerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义测量优化器
 */
public class ServerPinger implements Handler.Callback {
    /**
     * A copy of the caller's list, or empty for null; sorting and clearing touch only this copy.
     */
    private List<ServerBean>  servers = new ArrayList<>();
    private ExecutorService   executor;
    private Handler           handler;
    private PingListener      listener;
    private boolean cancelled;
    private int finishedCount;
    private int totalCount;
    
    public ServerPinger(List<ServerBean> servers) {
        // Binding to the main looper makes handleMessage, and so the listener callbacks, run on
        // the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        if (servers != null) {
            this.servers.addAll(servers);
        }
        executor = Executors.newCachedThreadPool();
    }
    
    private void countFinished() {
        finishedCount++;
        // The result is reported only after every task has reported back.
        if (finishedCount == totalCount) {
            notifyResult();
        }
    }
    
    private void notifyResult() {
        // If cancel comes first, no callback is sent. Tasks still running post their messages
        // anyway, and reaching the total then only calls cancel again, which does nothing.
        if (listener != null && !cancelled) {
            // 按ping时间升序排序，第一个为最优
            Collections.sort(servers, new PingTimeComparator(ServerPinger.this));
            if (servers.size() > 0) {
                ServerBean serverBean = servers.get(0);
                AppLogger.log("pingCountryResult = " + servers + "\n\nselectServer = " + serverBean);
                listener.onResult(serverBean);
            } else {
                listener.onResult(null);
            }
        }
        // This runs whether or not a result was sent, and it shuts the pool down.
        cancel();
    }
    
    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }
    
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
            servers.clear();
        }
    }
    
    public void setListener(PingListener pingListener) {
        listener = pingListener;
    }
    
    public void start() {
        notifyStart();
        // Calling start on the main thread keeps handleMessage from running until totalCount is
        // final.
        totalCount = 0;
        finishedCount = 0;
        for (ServerBean serverBean : servers) {
            totalCount++;
            executor.execute(new PingTask(serverBean));
        }
        // With no server to ping, no task reports back, so the empty result is sent now.
        if (totalCount == 0) {
            notifyResult();
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // 100 is the only code sent, once per PingTask.
        if (msg.what == 100) {
            countFinished();
        }
        return true;
    }
    
    public interface PingListener {
        /**
         * Receives the lowest-ping server, or null for an empty list.
         */
        void onResult(ServerBean serverBean);
        
        void onStart();
    }
    
    private class PingTask implements Runnable {
        private ServerBean serverBean;
        
        public PingTask(ServerBean serverBean) {
            this.serverBean = serverBean;
        }
        
        @Override
        public void run() {
            try {
                // Catching here guarantees message 100 is still sent; otherwise finishedCount
                // would never reach totalCount.
                ServerUtils.measurePing(serverBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(100);
        }
    }
}
