package com.garnelor.mds.appbrvm;

/**
 * Line chart of one bond's price series over the last week: GraphFyear's chart, posted to
 * Config.URL_GRAP_OBWEEK.
 */
public class ObligGraphSem extends GraphFyear {

    public ObligGraphSem() {}

    public ObligGraphSem(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_OBWEEK;
    }
}
