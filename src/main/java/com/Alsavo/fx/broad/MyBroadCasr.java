package com.Alsavo.fx.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reacts only to the action com.Alsavo.cwx; every other action is ignored.
 */
public class MyBroadCasr extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if(intent.getAction().equals("com.Alsavo.cwx")){




            }


        }
    }
}
