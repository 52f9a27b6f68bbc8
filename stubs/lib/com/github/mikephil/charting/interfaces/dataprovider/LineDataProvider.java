// Stand-in for MPAndroidChart's LineDataProvider, written for this app: the app only names it as
// a parameter type. It is not the library itself.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getData();
}
