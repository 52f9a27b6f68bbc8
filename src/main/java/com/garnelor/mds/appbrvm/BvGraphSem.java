package com.garnelor.mds.appbrvm;

/**
 * Line chart of one index over the last week: BvGraphMois's chart, posted to
 * Config.URL_GRAP_BWEEK.
 */
public class BvGraphSem extends BvGraphMois {

    public BvGraphSem() {}

    public BvGraphSem(String sid) {
        super(sid);
    }

    @Override
    String address() {
        return Config.URL_GRAP_BWEEK;
    }
}
