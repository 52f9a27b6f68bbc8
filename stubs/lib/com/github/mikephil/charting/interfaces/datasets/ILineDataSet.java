// Stand-in for MPAndroidChart's ILineDataSet, written for this app: the app only names it as a
// parameter type. It is not the library itself.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
