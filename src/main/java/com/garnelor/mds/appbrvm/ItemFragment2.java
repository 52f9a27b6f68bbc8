/*
 * Declares one method, onAttach, taking a Context and returning nothing.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;

public interface ItemFragment2 {

    void onAttach(Context context);
}
