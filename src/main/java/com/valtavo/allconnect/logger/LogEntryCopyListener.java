/*
 * Long-press handler for log list rows that copies the pressed row's text to the system clipboard,
 * labelled "Log Entry", then shows a short toast. Each row view must be a TextView, because the
 * cast fails otherwise.
 */
package com.valtavo.allconnect.logger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavo.allconnect.R;

class LogEntryCopyListener implements AdapterView.OnItemLongClickListener {
    final NewOpenLogFragment fragment;

    LogEntryCopyListener(NewOpenLogFragment openLogFragment) {
        this.fragment = openLogFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((ClipboardManager) this.fragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Log Entry", ((TextView) view).getText()));
        Toast.makeText(this.fragment.getActivity(), R.string.log_open_copied_entry, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long click, so no further long-click handling runs for that
        // row.
        return true;
    }
}
