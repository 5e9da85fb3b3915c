/*
 * Shows a dialog listing the apps whose running services match the P2P package list. The user can
 * tap an app to open its settings, or close the dialog with the action button. Each onStart runs a
 * LoadP2PTask on the thread pool. onPreExecute swaps the list for the progress bar, doInBackground
 * calls P2PUtils.getRunningP2PApps, and onPostExecute either dismisses the dialog or loads the
 * results into the adapter. The constructor calls initViews so the views already exist when
 * onCreate wires the adapter.
 */
package com.valtavo.base.p2p;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.AppUtils;
import com.valtavo.base.R;
import com.valtavo.base.dialog.CommonBaseSafeDialog;

import java.util.ArrayList;
import java.util.List;

public class P2PUninstallDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    /**
     * Package-private so AppDetailsClickListener can read the tapped item; it stays null until
     * onCreate runs.
     */
    P2PAppAdapter p2PAppAdapter;

    private RecyclerView recyclerView;

    /**
     * Starts empty and serves as the adapter's first data set; later loads replace it through
     * replaceData.
     */
    List<AppUtils.AppInfo> appInfoList = new ArrayList<>();

    private ProgressBar progressBar;

    private LoadP2PTask loadP2PTask;

    /**
     * Set in onPreExecute and cleared in onPostExecute; refreshData checks it so it does not start
     * a second load while one runs.
     */
    private boolean isRefreshing;

    public P2PUninstallDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.p2p_alert_dialog_layout);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.action_btn).setOnClickListener(this);
    }

    /**
     * show() triggers onCreate and then onStart, which starts the first load.
     */
    public static P2PUninstallDialog show(Activity activity) {
        P2PUninstallDialog uninstallDialog = new P2PUninstallDialog(activity);
        uninstallDialog.show();
        return uninstallDialog;
    }

    private void startLoadP2PTask() {
        loadP2PTask = new LoadP2PTask();
        loadP2PTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_btn) {
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        p2PAppAdapter = new P2PAppAdapter(appInfoList);
        recyclerView.setAdapter(p2PAppAdapter);
        p2PAppAdapter.setOnItemClickListener(new AppDetailsClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("onStart");
        //load p2p running apps and refresh data
        startLoadP2PTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop");
        // A cancelled AsyncTask skips onPostExecute, so a result that arrives late does not touch
        // the views after the dialog stops.
        if (loadP2PTask != null && !loadP2PTask.isCancelled()) {
            loadP2PTask.cancel(true);
        }
    }

    public void refreshData() {
        if (!this.isRefreshing) {
            startLoadP2PTask();
        }
    }

    private class LoadP2PTask extends AsyncTask<Void, Void, List<AppUtils.AppInfo>> {

        @Override
        protected List<AppUtils.AppInfo> doInBackground(Void... voids) {
            return P2PUtils.getRunningP2PApps();
        }

        @Override
        protected void onPostExecute(List<AppUtils.AppInfo> apps) {
            super.onPostExecute(apps);
            isRefreshing = false;
            // A null or empty result means no matching app is running, so the dialog closes itself
            // instead of showing an empty list.
            if (apps == null || apps.isEmpty()) {
                dismiss();
                return;
            }
            progressBar.setVisibility(View.GONE);
            Logger.d("list size = " + apps.size());
            recyclerView.setVisibility(View.VISIBLE);
            p2PAppAdapter.replaceData(apps);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRefreshing = true;
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
