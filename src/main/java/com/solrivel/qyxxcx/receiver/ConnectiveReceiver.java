package com.solrivel.qyxxcx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.util.NetWorkUtils;

/**
 * Registered by QXBApplication for CONNECTIVITY_ACTION: tells the user when the network is lost.
 */
public class ConnectiveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_disconnected, Toast.LENGTH_SHORT).show();
		}
	}
}
