/*
 * Fragment base offering the same single progress dialog helpers as BaseActivity, built on the
 * host activity, and tracking whether the fragment is resumed.
 */
package com.valtavo.base;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.valtavo.base.dialog.SafeProgressDialog;

public class BaseFragment extends Fragment {
    private SafeProgressDialog progressDialog;

    /**
     * True from onResume until onPause; false before the first resume.
     */
    protected boolean isResumed;

    protected void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    protected void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    protected void showProgressDialog(String message) {
        // getActivity() is null when the fragment is detached, so this must be called only while
        // it is attached. A dialog still showing is dismissed first.
        dismissProgressDialog();
        progressDialog = new SafeProgressDialog(getActivity(), R.style.DarkDialog);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Only a showing dialog is dismissed and its reference cleared.
     */
    protected void dismissProgressDialog() {
        if (isProgressDialogShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }
}
